/*
 * Supplies a home tab header background from a bitmap resource, which defaults to the home tab
 * header drawable. The bitmap is anchored to the top and stretched across the full width.
 */
package it.quanolio.shopping.factory.strategies.ui.uistrategy.topbars.hometab

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity

import androidx.core.content.ContextCompat

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R

class BitmapHomeHeaderBackground(private val bitmapResource: Int = R.drawable.home_tab_header) :
    HomeTabHeaderBackground {
    override fun getBackground(): Drawable {
        // The cast throws if the resource does not resolve to a BitmapDrawable, such as a vector
        // or shape drawable.
        val drawable = ContextCompat.getDrawable(
            QuanolioApplication.getAppContext(),
            this.bitmapResource
        ) as BitmapDrawable
        drawable.gravity = Gravity.TOP or Gravity.FILL_HORIZONTAL
        return drawable
    }
}
