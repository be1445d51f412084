/*
 * Opens the loyalty screen's two destinations from the routing's related context: the points and
 * rewards info screen, and search with primary_search_type set to the prizes result type's name.
 * Both calls do nothing while no context is attached.
 */
package it.quanolio.shopping.ui.rewards.loyalty

import android.app.Activity
import android.content.Intent
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.ui.home.check_in.info_list.PointsRewardsInfoActivity
import it.quanolio.shopping.ui.search.SearchActivity

class LoyaltyRouting : BaseRxRouting<Activity>(), LoyaltyContract.Routing {

    override fun goToPointsRewardsInfo() {
        relatedContext?.let {
            it.startActivity(Intent(it, PointsRewardsInfoActivity::class.java))
        }
    }

    override fun goToSearch() {
        // Search opens on the prizes results.
        relatedContext?.let {
            val intent = Intent(it, SearchActivity::class.java)
            // The extra carries the enum constant's name, not its ordinal.
            intent.putExtra("primary_search_type", SearchResultType.prizes.name)
            it.startActivity(intent)
        }
    }
}
