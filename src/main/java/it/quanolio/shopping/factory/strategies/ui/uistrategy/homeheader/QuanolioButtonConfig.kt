/*
 * Styles a button with a background drawable and a text color given as a color resource id.
 */
package it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader

import android.graphics.drawable.Drawable

import androidx.annotation.ColorRes

data class QuanolioButtonConfig(
    val background: Drawable,
    @ColorRes
    val textColor: Int
)
