/*
 * Epoxy carousel with nested scrolling off, and a null snap helper factory so items don't snap.
 */
package it.quanolio.shopping.ui.rows.helper

import android.content.Context

import com.airbnb.epoxy.Carousel

class RowCarousel(context: Context) : Carousel(context) {
    init {
        isNestedScrollingEnabled = false
    }

    override fun getSnapHelperFactory(): Carousel.SnapHelperFactory? {
        return null
    }
}
