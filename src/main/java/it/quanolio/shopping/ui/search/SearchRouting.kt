/*
 * Turns search screen actions into activity launches from the attached context: item details by
 * result type, a shop's post list, and a web page. Every method does nothing while no context is
 * attached. Shop, post and activity details receive only the id under the `selectedObjectId`
 * extra. Rewards also receive the reward itself as JSON.
 */
package it.quanolio.shopping.ui.search

import android.app.Activity
import android.content.Intent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.ui.more.WebActivity
import it.quanolio.shopping.ui.posts.details.PostDetailsActivity
import it.quanolio.shopping.ui.rewards.details.RewardDetailsActivity
import it.quanolio.shopping.ui.rows.types.activities.details.ActivityDetailsActivity
import it.quanolio.shopping.ui.shops.details.ShopDetailsActivity
import it.quanolio.shopping.ui.shops.shopposts.ShopPostsActivity
import org.koin.core.component.KoinComponent

class SearchRouting : BaseRxRouting<Activity>(), SearchContract.Routing, KoinComponent {

    /**
     * Lazily resolved from Koin and used only to serialize rewards.
     */
    private val gson: Gson by lazy { getKoin().get<Gson>() }

    /**
     * `item` is only read for rewards, where it must be a RowItem.Reward or the cast fails. Other
     * types rely on `id` alone.
     */
    override fun goToDetails(searchType: SearchResultType, id: Int, item: Any?) {
        relatedContext?.let { related ->
            var intent: Intent? = null
            when (searchType) {
                // The reward screen takes a list of rewards plus their ids, so a single reward is
                // sent as a one-element list with a matching one-element id array. The TypeToken
                // keeps the generic list type for Gson.
                SearchResultType.prizes -> {
                    val res = listOf(item as RowItem.Reward)
                    val ids = intArrayOf(id)
                    val json = gson.toJson(res, object : TypeToken<List<RowItem.Reward>>() {}.type)
                    intent = RewardDetailsActivity.createIntent(related, id, ids, json)
                }
                SearchResultType.shops -> {
                    intent = Intent(related, ShopDetailsActivity::class.java)
                    intent.putExtra("selectedObjectId", id)
                }
                SearchResultType.posts -> {
                    intent = Intent(related, PostDetailsActivity::class.java)
                    intent.putExtra("selectedObjectId", id)
                }
                SearchResultType.activities -> {
                    intent = Intent(related, ActivityDetailsActivity::class.java)
                    intent.putExtra("selectedObjectId", id)
                }
                else -> {}
            }
            if (intent != null) {
                related.startActivity(intent)
            }
        }
    }

    override fun goToFilms() {
        relatedContext?.let { related ->
            val intent = Intent(related, WebActivity::class.java)
            // The title is passed as a string resource id (an Int), not as resolved text.
            intent.putExtra("more_page_option_web_title", R.string.cinema)
            intent.putExtra("more_page_option_web_url", "https://www.cinemacity.hu/cinemas/westend")
            related.startActivity(intent)
        }
    }

    override fun goToShopPosts(id: Int) {
        relatedContext?.let { context ->
            val intent = Intent(context, ShopPostsActivity::class.java)
            intent.putExtra("selectedObjectId", id)
            context.startActivity(intent)
        }
    }

}
