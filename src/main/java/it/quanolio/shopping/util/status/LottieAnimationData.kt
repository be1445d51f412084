package it.quanolio.shopping.util.status

import androidx.annotation.ColorRes
import androidx.annotation.RawRes

/**
 * Data class to hold all parameters for the standard Lottie animation
 */
data class LottieAnimationData(
    @RawRes val lottieAnimRes: Int,
    val shouldLoop: Boolean = false,
    @ColorRes val tintColor: Int? = null
)
