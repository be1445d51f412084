/*
 * Performs the tier details screen's navigation through the activity tied to this routing; each
 * action does nothing when no context is available.
 */
package it.quanolio.shopping.ui.tiers.details

import android.app.Activity
import android.content.Intent
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.ui.home.check_in.info_list.PointsRewardsInfoActivity

class TierDetailsRouting : BaseRxRouting<Activity>(), TierDetailsContract.Routing {
    override fun goToPointsAndRewards() {
        // Starts the points and rewards info screen without any extras.
        getRelatedContext()?.let { context ->
            context.startActivity(Intent(context, PointsRewardsInfoActivity::class.java))
        }
    }

    override fun goBack() {
        // Back is handed to the activity's own back press handling.
        getRelatedContext()?.onBackPressed()
    }
}
