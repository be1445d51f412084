/*
 * Turns the presenter's navigation requests into activity launches from the related context, and
 * does nothing when that context is null. Post and activity details receive the selected id and
 * the ids of the other items. Reward and competition details also receive all items serialized to
 * JSON with Gson, using an explicit list type. The follow-shops list, post details and see-all
 * list are started for result with Keys.POSTS_ACTIVITY_ACTIVITY_RESULT. The other screens use
 * startActivity.
 */
package it.quanolio.shopping.ui.rows

import android.app.Activity
import android.content.Intent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.home.follow_more_shops.FollowMoreShopsActivity
import it.quanolio.shopping.ui.more.WebActivity
import it.quanolio.shopping.ui.posts.details.PostDetailsActivity
import it.quanolio.shopping.ui.rewards.details.RewardDetailsActivity
import it.quanolio.shopping.ui.rows.allList.AllListActivity
import it.quanolio.shopping.ui.rows.types.activities.details.ActivityDetailsActivity
import it.quanolio.shopping.ui.rows.types.competitions.details.CompetitionDetailsActivity
import it.quanolio.shopping.util.Keys
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import kotlin.LazyThreadSafetyMode.SYNCHRONIZED

internal class RowsRouting : BaseRxRouting<Activity>(), RowsContract.Routing, KoinComponent {

    /**
     * Resolved through Koin on first use and shared by the two serializing methods.
     */
    private val gson: Gson by inject(mode = SYNCHRONIZED)

    /**
     * The ids are taken from the same list that is serialized, so both extras describe the same
     * items in the same order.
     */
    override fun goToCompetitionDetails(selectedObjectId: Int, allItems: List<RowItem.Competition>) {
        getRelatedContext()?.let {
            it.startActivity(
                CompetitionDetailsActivity.createIntent(
                    context = it,
                    selectedObjectId = selectedObjectId,
                    idsToLoad = allItems.map { it.id }.toIntArray(),
                    allItemsSerialized = gson.toJson(allItems, object : TypeToken<List<RowItem.Competition>>() {}.type)
                )
            )
        }
    }

    /**
     * Uses the same "selectedObjectId" and "detailsObjectsIds" keys as goToPostDetails, but starts
     * without a result request.
     */
    override fun goToEventDetails(selectedObjectId: Int, idsToLoad: IntArray) {
        getRelatedContext()?.let {
            it.startActivity(
                Intent(
                    it,
                    ActivityDetailsActivity::class.java
                ).apply {
                    putExtra("selectedObjectId", selectedObjectId)
                    putExtra("detailsObjectsIds", idsToLoad)
                }
            )
        }
    }

    override fun goToFilmDetails(movieUrl: String) {
        getRelatedContext()?.let {
            it.startActivity(
                Intent(it, WebActivity::class.java).apply {
                    // The title is passed as a string resource id, not as text.
                    putExtra("more_page_option_web_title", R.string.cinema)
                    putExtra("more_page_option_web_url", movieUrl)
                }
            )
        }
    }

    /**
     * Started for result with the same request code used for post details and see-all lists.
     */
    override fun goToFollowShopsList(rowId: Int, rowTitle: String, rowType: RowType) {
        getRelatedContext()?.let {
            it.startActivityForResult(
                Intent(it, FollowMoreShopsActivity::class.java).apply {
                    putExtra("row_id_extra", rowId)
                    putExtra("row_title_extra", rowTitle)
                    putExtra("row_type_extra", rowType)
                },
                Keys.POSTS_ACTIVITY_ACTIVITY_RESULT
            )
        }
    }

    override fun goToPostDetails(selectedObjectId: Int, idsToLoad: IntArray) {
        getRelatedContext()?.let {
            it.startActivityForResult(
                Intent(it, PostDetailsActivity::class.java).apply {
                    putExtra("selectedObjectId", selectedObjectId)
                    putExtra("detailsObjectsIds", idsToLoad)
                },
                Keys.POSTS_ACTIVITY_ACTIVITY_RESULT
            )
        }
    }

    override fun goToRewardDetails(selectedObjectId: Int, allItems: List<RowItem.Reward>) {
        getRelatedContext()?.let {
            it.startActivity(
                RewardDetailsActivity.createIntent(
                    context = it,
                    selectedObjectId = selectedObjectId,
                    idsToLoad = allItems.map { it.id }.toIntArray(),
                    allItemsSerialized = gson.toJson(allItems, object : TypeToken<List<RowItem.Reward>>() {}.type)
                )
            )
        }
    }

    override fun goToRewardsTab() {
        // Any other context leaves this call without effect. No activity is started here; the tab
        // is changed by setting selectedItemId.
        if (getRelatedContext() is MainActivity) {
            (getRelatedContext() as MainActivity)
                .bottomNavigationView.selectedItemId = R.id.tab_rewards
        }
    }

    /**
     * The see-all URL, its extra URL, the title and the row type are all forwarded unchanged to
     * AllListActivity.createIntent.
     */
    override fun goToSinglesList(seeAllUrl: String, seeAllExtraUrl: String, pageTitle: String, rowType: RowType) {
        getRelatedContext()?.let {
            it.startActivityForResult(
                AllListActivity.createIntent(
                    context = it,
                    rowType = rowType,
                    seeAllUrl = seeAllUrl,
                    seeAllExtraUrl = seeAllExtraUrl,
                    pageTitle = pageTitle
                ),
                Keys.POSTS_ACTIVITY_ACTIVITY_RESULT
            )
        }
    }

}
