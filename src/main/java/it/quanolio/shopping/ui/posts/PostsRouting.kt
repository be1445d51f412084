/*
 * Handles navigation for the posts screen using the activity the routing is attached to. It either
 * starts the reservation guide activity or switches the main screen to its shops tab by clicking
 * that tab's view. When no activity is attached, both actions do nothing.
 */
package it.quanolio.shopping.ui.posts

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Toast

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.conversations.reservationGuide.ReservationGuideUpActivity

class PostsRouting : BaseRxRouting<Activity>(), ShopPostsContract.Routing {

    override fun showReservationIntro() {
        // relatedContext is null while detached, so run skips starting the activity.
        val context = relatedContext
        context?.run {
            val intent = Intent(context, ReservationGuideUpActivity::class.java)
            startActivity(intent)
        }
    }

    override fun goToShopList() {
        val context = relatedContext
        // Any attached activity other than MainActivity is ignored, so the request does nothing
        // there.
        if (context is MainActivity) {
            try {
                // If the layout has no tab_shops view, findViewById yields null and performClick
                // throws NullPointerException, which the catch turns into a short error toast.
                context.findViewById<View>(R.id.tab_shops).performClick()
            } catch (e: NullPointerException) {
                Toast.makeText(QuanolioApplication.getAppContext(),
                        QuanolioApplication.getAppContext().getString(R.string.error_occurred), Toast.LENGTH_SHORT)
                        .show()
            }

        }
    }
}
