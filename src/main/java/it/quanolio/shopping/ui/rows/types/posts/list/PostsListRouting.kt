/*
 * Opens the post details screen for the list presenter. It passes the chosen post id and the ids
 * to page through as intent extras, and starts the screen for a result under a fixed request code.
 * Any failure is reported as a short error toast instead of being thrown to the caller.
 */
package it.quanolio.shopping.ui.rows.types.posts.list

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.posts.details.PostDetailsActivity
import it.quanolio.shopping.util.Keys

class PostsListRouting : BaseRxRouting<Activity>(), PostsListContract.Routing {

    override fun goToPostSingle(postId: Int, idsToLoad: IntArray) {
        try {
            // A null relatedContext throws on purpose, so that it reaches the catch below and ends
            // in the same toast.
            relatedContext?.let {
                // The details result returns to this activity under its request code.
                it.startActivityForResult(
                    Intent(relatedContext, PostDetailsActivity::class.java).apply {
                        putExtra("selectedObjectId", postId)
                        putExtra("detailsObjectsIds", idsToLoad)
                    },
                    Keys.POSTS_ACTIVITY_ACTIVITY_RESULT
                )

            } ?: throw RuntimeException("Invalid or null Context");
        } catch (ex: Exception) {
            // The application context is used because the routing's own context may be missing at
            // this point.
            Toast.makeText(QuanolioApplication.getAppContext(), QuanolioApplication.getAppContext().getString(R.string.error_occurred), Toast.LENGTH_SHORT).show()
        }
    }

}
