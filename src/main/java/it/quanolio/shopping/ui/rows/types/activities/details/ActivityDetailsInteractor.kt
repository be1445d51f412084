/*
 * Fetches Event objects by id from the injected repository and caches the list, so getDataObject
 * searches that list. getDataObject returns null until setupDataObjects has succeeded, or when no
 * event in the list has that id. It also logs details opened and closed through Events, prefetches
 * the event's mobile image and keeps the middle button hidden.
 */
package it.quanolio.shopping.ui.rows.types.activities.details

import io.reactivex.Single
import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.repository.IActivityRepository
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsInteractor
import it.quanolio.shopping.util.events.model.Events
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ActivityDetailsInteractor :
        ViperDetailsInteractor<Event>(),
        ActivityDetailsContract.Interactor,
        KoinComponent {

    private val activityRepository by inject<IActivityRepository>()


    /**
     * The cache is only replaced on success, so an error leaves any earlier list in place.
     */
    override fun setupDataObjects(objectsIds: IntArray): Single<List<Event>> =
            activityRepository
                    .getActivities(objectsIds)
                    .doOnSuccess { dataObjectsList = it }

    override fun getDataObject(id: Int?): Event? = dataObjectsList?.firstOrNull { it.id == id }

    override fun logObjectDetailsClosed(currentObj: Event) {
        Events.stopSingle(currentObj)
    }

    override fun logObjectDetailsOpened(newDataObj: Event) {
        Events.startSingle(newDataObj)
    }

    override fun prefetchObject(objToPrefetch: Event) {
        ImageHelper.preFetchImage(objToPrefetch.image?.urls?.mobile)
    }

    override fun shouldShowMiddleButton(currentObj: Event): Boolean {
        return false
    }


}
