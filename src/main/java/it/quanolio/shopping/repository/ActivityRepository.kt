/*
 * Returns events for a set of ids, preferring copies stored in Realm and otherwise filtering the
 * API's full event list down to those ids; update writes an event into Realm.
 */
package it.quanolio.shopping.repository

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.api.quanolio.IQuanolioApi

internal class ActivityRepository(private val realm: Realm, private val api: IQuanolioApi) : IActivityRepository {

    override fun getActivities(objectsIds: IntArray): Single<List<Event>> {
        val activities = getActivitiesByIds(objectsIds)
        // If even one id is stored locally, only stored events are returned and the API is
        // skipped; for example, ids [1, 2] with only event 1 stored yield just event 1.
        return when {
            activities.isEmpty() -> api.getEvents("image")
                .subscribeOn(Schedulers.io())
                .map {
                    it.filter { it.id in objectsIds }
                }
            else -> Single.just(activities)
        }
    }

    override fun update(event: Event) {
        // Runs synchronously on the caller's thread, inserting the event or replacing the one with
        // the same primary key.
        realm.executeTransaction { r -> r.copyToRealmOrUpdate(event) }
    }

    /**
     * get activities by IDs.
     * @param ids activity IDs
     * @return the locally stored activities with these IDs
     */
    private fun getActivitiesByIds(ids: IntArray): List<Event> {
        val brands = mutableListOf<Event>()
        for (i in ids)
            // One query per id; ids with no stored event are skipped, and repeated ids add the
            // same event again.
            realm.where(Event::class.java).equalTo("id", i).findFirst()?.let {
                brands.add(it)
            }
        return brands
    }

}
