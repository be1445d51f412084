/*
 * Opens ActivityDetailsActivity from the attached activity, passing the selected id and the id
 * array as intent extras.
 */
package it.quanolio.shopping.ui.rows.types.activities.list

import android.app.Activity
import android.content.Intent

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

import it.quanolio.shopping.ui.rows.types.activities.details.ActivityDetailsActivity

class ActivitiesListRouting : BaseRxRouting<Activity>(), ActivitiesListContract.Routing {

    override fun goToEventSingle(selectedObjectId: Int, idsToLoad: IntArray) {

        Intent(relatedContext, ActivityDetailsActivity::class.java).apply {
            putExtra("selectedObjectId", selectedObjectId)
            putExtra("detailsObjectsIds", idsToLoad)
            // If no context is attached, the safe call skips startActivity.
            relatedContext?.startActivity(this)
        }
    }
}
