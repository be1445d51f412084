/*
 * Sends the user to the reservations screen by asking the bound activity to switch there itself;
 * any failure ends in a short generic error toast instead of a crash.
 */
package it.quanolio.shopping.ui.posts.reservations

import android.app.Activity
import android.widget.Toast

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.posts.details.PostDetailsActivity
import it.quanolio.shopping.ui.shops.shopposts.ShopPostsActivity

class ReservationsRouting : BaseRxRouting<Activity>(), ReservationsContract.Routing {
    override fun goToReservations() {
        try {
            // Only the main, shop-posts and post-details screens can switch; any other activity or
            // a null relatedContext (null matches no is-check) throws into the same catch.
            when (val activity = relatedContext) {
                is MainActivity -> activity.goToReservationsTab()
                is ShopPostsActivity -> activity.goToReservations()
                is PostDetailsActivity -> activity.goToReservations()
                else -> throw  RuntimeException("Unexpected activity")
            }
        } catch (e: Exception) {
            val errorMessage = QuanolioApplication.getAppContext()
                    .getString(R.string.error_occurred)
            Toast.makeText(QuanolioApplication.getAppContext(),
                    errorMessage, Toast.LENGTH_SHORT).show()
        }
    }
}
