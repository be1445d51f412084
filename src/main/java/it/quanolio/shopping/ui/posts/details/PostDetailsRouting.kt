/*
 * Opens shop screens from post details, using the context held by the base routing.
 */
package it.quanolio.shopping.ui.posts.details

import android.app.Activity

import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsRouting
import it.quanolio.shopping.ui.shops.details.ShopDetailsContract
import it.quanolio.shopping.ui.shops.shopposts.startShopPosts

class PostDetailsRouting : ViperDetailsRouting<Activity>(), PostDetailsContract.Routing
{
    //region Routing
    override fun goToShopPosts(shop: Shop)
    {
        // Both routes do nothing while relatedContext is null.
        relatedContext?.let { startShopPosts(it, shop) }
    }

    override fun goToShopDetails(shop: Shop)
    {
        relatedContext?.let {
            ShopDetailsContract.Module.startModule(it, shop)
        }
    }
    //endregion
}
