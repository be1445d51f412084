/*
 * Shows the find-shop layout only for shops with a non-empty mobile directions URL. A tap records
 * a directions click and opens ShopMapImmersiveActivity with the shop's original directions URL.
 */
package it.quanolio.shopping.factory.strategies.shops

import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.ui.shops.ShopMapImmersiveActivity
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events

class ShopDirections : ShopDetailsStrategy {

    override fun setupFindShopButton(shop: Shop, linearLayout: LinearLayout, onClick: () -> Unit) {
        // The null check comes first, so the urls chain is read only when directions exist. A shop
        // with no mobile URL gets a GONE layout and no click listener.
        if (shop.directions == null || shop.directions.urls.mobile.isEmpty()) {
            linearLayout.visibility = View.GONE
        } else {
            linearLayout.visibility = View.VISIBLE
            linearLayout.setOnClickListener {
                Events.clickedShopDetail(shop, AnalyticsEvent.DetailEnum.DIRECTIONS)
                val context = linearLayout.context
                val i = Intent(context, ShopMapImmersiveActivity::class.java)
                i.putExtra("url", shop.directions.urls.original)
                context.startActivity(i)
            }
        }
    }
}
