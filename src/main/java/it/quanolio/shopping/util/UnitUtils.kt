package it.quanolio.shopping.util

import android.content.Context

/**
 * Converts density-independent pixels to pixels on this device.
 */
fun Context.dpToPx(dp: Int): Float = dp * resources.displayMetrics.density

/**
 * The same as [Context.dpToPx], called with the context as first argument.
 */
@JvmName("dpToPxOf")
fun dpToPx(context: Context, dp: Int): Float = context.dpToPx(dp)
