/*
 * Routes the check-in actions modal to its next screens: the QR scanner, the follow-shops list,
 * the points info list and a complete-profile dialog. Each route first asks the base routing class
 * for the related context and does nothing when it is null, so calls made with no attached view
 * are dropped. Screens open through explicit intents, while the profile step is shown as a dialog
 * fragment that receives JSON.
 */
package it.quanolio.shopping.ui.home.check_in.actions.modal.viper

import android.app.Activity
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.home.check_in.actions.completeprofile.CompleteProfileModalDialog
import it.quanolio.shopping.ui.home.check_in.actions.followxshops.FollowShopsActivity
import it.quanolio.shopping.ui.home.check_in.info_list.PointsRewardsInfoActivity
import it.quanolio.shopping.ui.qr.scanner.viper.QRActivity
import it.quanolio.shopping.util.events.AnalyticsEvent

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ActionsModalRouting : BaseRxRouting<Activity>(), ActionsModalContract.Routing, KoinComponent {
    /**
     * Injected lazily through Koin, so it is first resolved when goToCompleteProfile runs.
     */
    private val gson: Gson by inject()
    override fun goToScanQR() {
        getRelatedContext()?.let { activity ->
            activity.startActivity(Intent(relatedContext, QRActivity::class.java))
        }
    }

    override fun goToFollowShops(goal: Int?, title: String) {
        getRelatedContext()?.let { activity ->
            val intent = Intent(relatedContext, FollowShopsActivity::class.java).apply {
                // The keys extra_goal and extra_title must match the ones the opened screen reads,
                // and goal is nullable and is put as it is.
                putExtra("extra_goal", goal)
                putExtra("extra_title", title)
            }
            activity.startActivity(intent)
        }
    }

    override fun goToCompleteProfile(dynamicField: DynamicField, screenEnum: AnalyticsEvent.ScreenEnum) {
        getRelatedContext()?.let { activity ->
            val json = gson.toJson(dynamicField, object : TypeToken<DynamicField>() {}.type)
            CompleteProfileModalDialog.newInstance(json, screenEnum)
                    .show((activity as AppCompatActivity).supportFragmentManager, "CompleteProfileModalDialog")
        }
    }

    override fun goToPointsInfo() {
        getRelatedContext()?.let { activity ->
            activity.startActivity(Intent(activity, PointsRewardsInfoActivity::class.java))
        }
    }
}
