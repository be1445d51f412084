/*
 * Lists the splash loading-indicator styles: multi-color, or one color given as a color resource.
 */
package it.quanolio.shopping.factory.strategies.ui.uistrategy.splash

import androidx.annotation.ColorRes

sealed class SplashLoadingIndicatorType {
    object MultiColor : SplashLoadingIndicatorType()
    data class SingleColor(@ColorRes val colorRes: Int) : SplashLoadingIndicatorType()
}
