/*
 * Contract for home tab header backgrounds; an implementation may return null.
 */
package it.quanolio.shopping.factory.strategies.ui.uistrategy.topbars.hometab

import android.graphics.drawable.Drawable

interface HomeTabHeaderBackground {
    fun getBackground(): Drawable?
}
