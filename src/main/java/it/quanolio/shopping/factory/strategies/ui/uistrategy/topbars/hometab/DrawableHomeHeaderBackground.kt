/*
 * Supplies a home tab header background by loading any drawable resource unchanged, without
 * setting gravity; the result may be null.
 */
package it.quanolio.shopping.factory.strategies.ui.uistrategy.topbars.hometab

import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import it.quanolio.shopping.QuanolioApplication

class DrawableHomeHeaderBackground(private val drawableRes: Int) :
    HomeTabHeaderBackground {
    override fun getBackground(): Drawable? {
        return ContextCompat.getDrawable(
            QuanolioApplication.getAppContext(),
            this.drawableRes
        )
    }
}
