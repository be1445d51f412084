/*
 * Builds the loyalty toolbar's start view from the header icon layout and makes the whole layout
 * clickable through the given listener. It returns the inner icon image so the caller can change
 * it later.
 */
package it.quanolio.shopping.factory.strategies.ui.uistrategy.topbars.loyalty

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import it.quanolio.shopping.R
import it.quanolio.shopping.util.widgets.topbar.centered.CenteredTopBar

class ImageHeaderButton {
    fun configHeader(loyaltyToolbar: CenteredTopBar.CenteredToolbar, listener: View.OnClickListener): ImageView {
        val customLoyaltyToolbarLayout = LayoutInflater.from(loyaltyToolbar.context)
            .inflate(R.layout.loyalty_header_icon, loyaltyToolbar, false)
        customLoyaltyToolbarLayout.setOnClickListener(listener)
        loyaltyToolbar.setCustomStartView(customLoyaltyToolbarLayout)
        return customLoyaltyToolbarLayout.findViewById(R.id.icon)
    }
}
