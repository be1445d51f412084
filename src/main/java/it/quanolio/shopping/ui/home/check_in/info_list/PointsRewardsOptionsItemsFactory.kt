/*
 * Builds the rows of the points info list, and getItems returns them in the order points history,
 * how to redeem rewards, how to earn points. Titles come from the application context, while row
 * builders and intents use the hosting activity. Each click logs an analytics event before it
 * starts its screen, and the two help rows open SimpleTextActivity with text and title extras.
 */
package it.quanolio.shopping.ui.home.check_in.info_list

import android.app.Activity
import android.content.Intent

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.ui.more.OptionListItem
import it.quanolio.shopping.ui.rewards.history.PointHistoryActivity
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.capitalizeFor

open class PointsRewardsOptionsItemsFactory(private val parentActivity: Activity) {

    private fun howToEarnPoints(): OptionListItem.ItemBuilder {
        with(QuanolioApplication.getAppContext()) {
            // The title is formatted once, when the builder is made, and is reused as the extra
            // below so the opened screen shows the same heading as the row.
            val title = getString(R.string.how_to_earn_points,
                    Plural.points(PluralType.NonCounted()).capitalizeFor("en"))
            return OptionListItem.ItemBuilder(parentActivity)
                    .setText(title)
                    .setIcon(R.drawable.no_checkin)
                    .doOnClick {
                        Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_HOW_TO_EARN_POINTS)
                        val intent = Intent(parentActivity, SimpleTextActivity::class.java).apply {
                            // Unlike the title, the plural word here is passed without
                            // capitalizeFor, and these extra keys must match the ones
                            // SimpleTextActivity reads.
                            putExtra("simple_activity_text", getString(R.string.how_to_earn_points_description, Plural.points(PluralType.NonCounted())))
                            putExtra("simple_activity_title", title)
                        }
                        parentActivity.startActivity(intent)
                    }
        }
    }

    private fun howToRedeemRewards(): OptionListItem.ItemBuilder {
        with(QuanolioApplication.getAppContext()) {
            val title = getString(R.string.how_to_redeem_prizes)
            return OptionListItem.ItemBuilder(parentActivity)
                    .setText(title)
                    .setIcon(R.drawable.no_checkin)
                    .doOnClick {
                        Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_HOW_TO_REDEEM_PRIZES)
                        val intent = Intent(parentActivity, SimpleTextActivity::class.java).apply {
                            // The description is formatted at click time inside the handler, not
                            // when the row is built.
                            putExtra("simple_activity_text", getString(R.string.how_to_redeem_prizes_description, Plural.points(PluralType.NonCounted())))
                            putExtra("simple_activity_title", title)
                        }
                        parentActivity.startActivity(intent)
                    }
        }
    }

    private fun pointsHistory(): OptionListItem.ItemBuilder {
        val title = QuanolioApplication.getAppContext().getString(R.string.your_points, Plural.points(PluralType.NonCounted()).capitalizeFor("en"))
        return OptionListItem.ItemBuilder(parentActivity)
                .showIfTrue { AuthFacade.isLoggedIn() }
                .setText(title)
                .setIcon(R.drawable.icon_point_history)
                .doOnClick {
                    Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_POINT_HISTORY)
                    val intent = Intent(parentActivity, PointHistoryActivity::class.java)
                    parentActivity.startActivity(intent)
                }
    }

    /**
     * The builders run here, so each call to getItems makes new items with new click handlers.
     */
    fun getItems(): List<OptionListItem> = listOf(
            pointsHistory().build(),
            howToRedeemRewards().build(),
            howToEarnPoints().build()
    )
}
