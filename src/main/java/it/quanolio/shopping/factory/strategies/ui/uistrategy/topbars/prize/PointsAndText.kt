/*
 * Builds the prize toolbar's start view from the points-and-text layout and sets it on the
 * toolbar. It fills the label with the non-counted plural of points and returns the balance text
 * view for the caller to update. Clicks are taken only by the inner content area.
 */
package it.quanolio.shopping.factory.strategies.ui.uistrategy.topbars.prize

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import it.quanolio.shopping.R
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.topbar.centered.CenteredTopBar

class PointsAndText {
    /**
     * Suppresses the lint warning about building display text by concatenation, which the label
     * assignment below does.
     */
    @SuppressLint("SetTextI18n")
    fun configHeader(prizeToolbar: CenteredTopBar.CenteredToolbar, listener: View.OnClickListener): TextView {
        val customPrizeToolbarLayout = LayoutInflater.from(prizeToolbar.context)
            .inflate(R.layout.reward_header_points_and_text, prizeToolbar, false)
        val clickablePrizesRoot: RelativeLayout =
            customPrizeToolbarLayout.findViewById(R.id.toolbarCustomContent)
        clickablePrizesRoot.setOnClickListener(listener)

        val pointsText: TextView =
            customPrizeToolbarLayout.findViewById(R.id.tv_points_label)
        // A leading space is put before the plural word, so the label text never starts flush with
        // its own first character.
        pointsText.text = " " + Plural.points(PluralType.NonCounted())
        prizeToolbar.setCustomStartView(customPrizeToolbarLayout)
        return customPrizeToolbarLayout
            .findViewById(R.id.rewards_custom_appbar_coins_balance_value)
    }
}
