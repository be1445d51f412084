/*
 * Binds a shop search result by loading the Shop with the item's id from Realm and passing it to
 * the delegated ShopViewManager, which is a separate ShopListItemManager per holder. Clicks on the
 * follow control go to the action listener, and the button is then refreshed from Realm.
 */
package it.quanolio.shopping.ui.search.adapter.viewholder

import android.view.View
import android.widget.TextView

import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.R
import it.quanolio.shopping.api.search.model.SearchSectionItem
import it.quanolio.shopping.ui.search.adapter.common.SearchItemActionClickListener
import it.quanolio.shopping.ui.search.adapter.viewholder.common.SearchSectionItemVH
import it.quanolio.shopping.util.shop.ShopListItemManager
import it.quanolio.shopping.util.shop.ShopViewManager

class ShopVH(mView: View) : SearchSectionItemVH(mView), ShopViewManager by ShopListItemManager() {

    override fun bind(newItem: SearchSectionItem) {
        // super.bind must run first so that currentItem is set for the click handlers.
        super.bind(newItem)
        val realm = QuanolioRealm.getRealm()
        val shop: Shop? = realm.where(Shop::class.java)
                .equalTo("id", newItem.id).findFirst()
        // If no stored shop has this id, the view is not set up for it.
        if (shop != null) {
            setupShopView(mView, shop)
        }
    }

    fun setOnActionClickListener(listener: SearchItemActionClickListener) {
        mView.findViewById<TextView>(R.id.tv_shop_follow)
                .setOnClickListener {
                    // Reads the item bound at click time, so a listener set once stays correct
                    // after recycling and does nothing before the first bind.
                    currentItem?.let {
                        listener.itemActionClicked(it)
                        // The shop is read again after the listener runs, so the button reflects
                        // the stored shop at that moment.
                        val realm = QuanolioRealm.getRealm()
                        val shop: Shop? = realm.where(Shop::class.java)
                                .equalTo("id", it.id)
                                .findFirst()
                        if (shop != null) {
                            updateFollowButton(mView, shop)
                        }
                    }
                }
    }
}
