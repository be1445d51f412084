/*
 * Lets each implementation decide how a shop's find-shop layout is shown and what a tap does.
 */
package it.quanolio.shopping.factory.strategies.shops

import android.widget.LinearLayout

import it.quanolio.androidsdk.models.Shop

interface ShopDetailsStrategy {

    fun setupFindShopButton(shop: Shop, linearLayout: LinearLayout, onClick: () -> Unit)
}
