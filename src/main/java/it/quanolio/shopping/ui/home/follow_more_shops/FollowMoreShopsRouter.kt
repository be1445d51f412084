/*
 * Turns the presenter's navigation requests into actions on the related activity: finishing it,
 * opening search focused on shops, or starting a shop's details or posts screen.
 */
package it.quanolio.shopping.ui.home.follow_more_shops

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.ui.search.SearchActivity
import it.quanolio.shopping.ui.shops.details.ShopDetailsContract
import it.quanolio.shopping.ui.shops.shopposts.startShopPosts

class FollowMoreShopsRouter : BaseRxRouting<Activity>(), FollowMoreShopsContract.Routing {
    override fun finishActivity() {
        relatedContext?.finish()
    }

    override fun goToSearch() {
        Intent(relatedContext, SearchActivity::class.java).run {
            // Asks the search screen to treat shops as its primary result type.
            putExtra("primary_search_type", SearchResultType.shops.name)
            // With no related activity the intent is built but never started.
            relatedContext?.startActivity(this)
        }
    }

    override fun goToShopDetails(shop: Shop, shopIds: IntArray?) {
        ShopDetailsContract.Module.startModule(relatedContext as Context, shop, shopIds)
    }

    override fun goToShopPosts(shop: Shop) {
        relatedContext?.let { startShopPosts(it, shop) }
    }
}
