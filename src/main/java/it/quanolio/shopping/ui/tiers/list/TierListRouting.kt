/*
 * Opens TierDetailsActivity for a tier and passes its id as the "tier_id" extra.
 */
package it.quanolio.shopping.ui.tiers.list

import android.app.Activity
import android.content.Intent
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.ui.tiers.details.TierDetailsActivity

class TierListRouting : BaseRxRouting<Activity>(), TierListContract.Routing {

    override fun goToDetails(tierId: Int) {
        // Nothing happens when no activity is attached.
        relatedContext?.let {
            val intent = Intent(it, TierDetailsActivity::class.java)
            intent.putExtra("tier_id", tierId)
            it.startActivity(intent)
        }
    }
}
