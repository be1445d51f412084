/*
 * Opens the points and rewards info screen from the related Activity, and does nothing when no
 * context is attached.
 */
package it.quanolio.shopping.ui.home.check_in.modal.bottom

import android.app.Activity
import android.content.Intent

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

import it.quanolio.shopping.ui.home.check_in.info_list.PointsRewardsInfoActivity

class CheckInModalBottomRouting : BaseRxRouting<Activity>(), CheckInModalBottomContract.Routing {
    override fun goToPointsInfo() {
        getRelatedContext()?.let {
            it.startActivity(Intent(it, PointsRewardsInfoActivity::class.java))
        }
    }
}
