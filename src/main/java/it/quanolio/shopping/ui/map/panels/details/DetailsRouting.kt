/*
 * Opens ShopDetailsActivity for a shop id, passing it as the Int extra selectedObjectId; nothing
 * starts when no Activity is attached.
 */
package it.quanolio.shopping.ui.map.panels.details

import android.app.Activity
import android.content.Intent
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.ui.shops.details.ShopDetailsActivity

class DetailsRouting : BaseRxRouting<Activity>(), DetailsContract.Routing {
    override fun goToShopDetails(shopId: Int) {
        getRelatedContext()?.let {
            it.startActivity(Intent(it, ShopDetailsActivity::class.java).apply {
                putExtra("selectedObjectId", shopId)
            })
        }
    }
}
