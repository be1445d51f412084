/*
 * Supplies all stored events as an ordered Realm collection, and each implementation chooses the
 * order.
 */
package it.quanolio.shopping.factory.strategies.eventsorting

import io.realm.OrderedRealmCollection
import it.quanolio.androidsdk.models.Event

interface EventSortingStrategy {
    fun getAllEvents(): OrderedRealmCollection<Event>
}
