/*
 * Pairs a custom top-bar layout with an optional click callback.
 */
package it.quanolio.shopping.ui.base.topbar

import androidx.annotation.LayoutRes

@Suppress("unused")
data class TopbarCustomViewData(
        @LayoutRes val layoutRes: Int,
        val clickListener: (() -> Unit)? = null
)
