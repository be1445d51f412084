/*
 * Contract for loading events by id and saving an updated event.
 */
package it.quanolio.shopping.repository

import io.reactivex.Single

import it.quanolio.androidsdk.models.Event

internal interface IActivityRepository {
    fun getActivities(objectsIds: IntArray): Single<List<Event>>

    fun update(event: Event)
}
