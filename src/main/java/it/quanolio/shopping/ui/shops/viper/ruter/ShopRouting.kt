/*
 * Handles navigation for the shop screen through relatedContext. Opening a shop starts the details
 * module with the chosen shop and the full id array, and search launches SearchActivity preset to
 * shop results.
 */
package it.quanolio.shopping.ui.shops.viper.ruter

import android.app.Activity
import android.content.Intent

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.ui.search.SearchActivity
import it.quanolio.shopping.ui.shops.details.ShopDetailsContract
import it.quanolio.shopping.ui.shops.viper.ShopContract

class ShopRouting : BaseRxRouting<Activity>(), ShopContract.Routing {
    override fun openShop(shop: Shop, shopIds: IntArray) {
        // If no context is attached, the call does nothing.
        relatedContext?.let { ShopDetailsContract.Module.startModule(it, shop, shopIds) }

    }

    override fun startSearch() {
        val searchIntent = Intent(relatedContext, SearchActivity::class.java)
        // The shops enum name under this key selects shop results as the primary search type.
        searchIntent.putExtra("primary_search_type", SearchResultType.shops.name)
        relatedContext?.startActivity(searchIntent)
    }

}
