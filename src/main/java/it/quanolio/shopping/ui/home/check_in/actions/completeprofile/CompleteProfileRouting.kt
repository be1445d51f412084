/*
 * Reopens the actions modal on the activity this routing is related to, passing along the screen
 * value.
 */
package it.quanolio.shopping.ui.home.check_in.actions.completeprofile

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalDialog
import it.quanolio.shopping.util.events.AnalyticsEvent

class CompleteProfileRouting : BaseRxRouting<Activity>(), CompleteProfileContract.Routing {
    override fun backToActions(screenEnum: AnalyticsEvent.ScreenEnum) {
        // Does nothing without a related context. Otherwise the context must be an
        // AppCompatActivity, or the cast throws.
        relatedContext?.let {
            val dialog = ActionsModalDialog.newInstance(screenEnum)
            dialog.show((it as AppCompatActivity).supportFragmentManager, dialog.tag)
        }
    }

}
