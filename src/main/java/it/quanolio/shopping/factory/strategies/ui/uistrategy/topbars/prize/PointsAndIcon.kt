/*
 * Builds the prize toolbar's start view from the icon-and-points layout and sets it on the
 * toolbar. It returns the balance text view so the caller can show the points value.
 */
package it.quanolio.shopping.factory.strategies.ui.uistrategy.topbars.prize

import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import it.quanolio.shopping.R
import it.quanolio.shopping.util.widgets.topbar.centered.CenteredTopBar

class PointsAndIcon {
    fun configHeader(prizeToolbar: CenteredTopBar.CenteredToolbar, listener: View.OnClickListener): TextView {
        val customPrizeToolbarLayout = LayoutInflater.from(prizeToolbar.context)
            .inflate(R.layout.reward_header_icon_and_points, prizeToolbar, false)
        val clickablePrizesRoot: RelativeLayout =
            customPrizeToolbarLayout.findViewById(R.id.toolbarCustomContent)
        // Only the inner content area receives clicks, not the whole inflated root.
        clickablePrizesRoot.setOnClickListener(listener)
        prizeToolbar.setCustomStartView(customPrizeToolbarLayout)
        return customPrizeToolbarLayout
            .findViewById(R.id.rewards_custom_appbar_coins_balance_value)
    }
}
