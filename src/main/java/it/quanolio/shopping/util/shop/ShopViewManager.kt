package it.quanolio.shopping.util.shop

import android.view.View
import it.quanolio.androidsdk.models.Shop

interface ShopViewManager {
    /**
     * Function used to set appropriate values to view elements
     * @param view - view which is supposed to be set
     * @param shop - shop object with data
     */
    fun setupShopView(
        view: View,
        shop: Shop
    )
    /**
     * Updates only the follow label and icon to match the shop's subscribed state.
     */
    fun updateFollowButton(view: View, shop: Shop)
}
