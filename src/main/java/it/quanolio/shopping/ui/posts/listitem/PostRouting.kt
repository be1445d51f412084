/*
 * Turns presenter requests into navigation from the related Activity: opening post details with
 * the selected id and the ids to load, opening a shop's details or its post list, and running
 * reservations through a ReservationsView. Every route runs in a try block; a null relatedContext
 * is thrown as a RuntimeException, and any exception becomes a short error toast shown with the
 * application context. The ReservationsView is kept across calls and told on detach that its
 * parent is destroyed.
 */
package it.quanolio.shopping.ui.posts.listitem

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.posts.details.PostDetailsActivity
import it.quanolio.shopping.ui.posts.reservations.ReservationsView
import it.quanolio.shopping.ui.shops.details.ShopDetailsContract
import it.quanolio.shopping.ui.shops.shopposts.startShopPosts

class PostRouting: BaseRxRouting<Activity>(),
        PostContract.Routing {
    /**
     * Created on the first startReservation with the context at that moment, then reused for later
     * reservations; stays null until then.
     */
    private var reservationsManager: ReservationsView? = null

    /**
     * The reservation view is notified before the base detach runs, and only if one was ever
     * created.
     */
    override fun detach(removeView: Boolean) {
        reservationsManager?.parentDestroyed()
        super.detach(removeView)
    }

    override fun goToPostDetails(postId: Int, idsToLoad: IntArray) {
        try {
            val context = relatedContext ?: throw RuntimeException("Invalid or null Context")

            val intent = Intent(context, PostDetailsActivity::class.java)
            // The details screen reads these two extra keys: the post to show and the ids to load
            // with it.
            intent.putExtra("selectedObjectId", postId)
            intent.putExtra("detailsObjectsIds", idsToLoad)

            context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(QuanolioApplication.getAppContext(),QuanolioApplication.getAppContext().getString(R.string.error_occurred), Toast.LENGTH_SHORT).show()
        }
    }

    override fun goToShopDetails(shop: Shop) {
        try {
            ShopDetailsContract.Module.startModule(
                    relatedContext ?: throw RuntimeException("Invalid or null Context"),
                    shop
            )
        } catch (e: Exception) {
            Toast.makeText(QuanolioApplication.getAppContext(),QuanolioApplication.getAppContext().getString(R.string.error_occurred), Toast.LENGTH_SHORT).show()
        }
    }

    override fun goToShopPosts(shop: Shop) {
        try {
            startShopPosts(
                    relatedContext ?: throw RuntimeException("Invalid or null Context"),
                    shop
            )
        } catch (e: Exception) {
            Toast.makeText(QuanolioApplication.getAppContext(),QuanolioApplication.getAppContext().getString(R.string.error_occurred), Toast.LENGTH_SHORT).show()
        }
    }

    override fun startReservation(post: Post) {
        try {
            // If context lookup throws here, the field stays null and the next call tries to
            // create it again.
            if (reservationsManager == null) {
                reservationsManager = ReservationsView(
                        relatedContext ?: throw RuntimeException("Invalid or null Context"))
            }

            reservationsManager?.apply {
                startReservationProcess(post)
            }
        } catch (e: Exception) {
            Toast.makeText(QuanolioApplication.getAppContext(),QuanolioApplication.getAppContext().getString(R.string.error_occurred), Toast.LENGTH_SHORT).show()
        }
    }
}
