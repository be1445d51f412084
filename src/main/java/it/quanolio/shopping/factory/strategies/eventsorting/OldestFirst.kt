/*
 * Queries every Event from the app's Realm, sorted by dateStart ascending, which is Realm's
 * default direction.
 */
package it.quanolio.shopping.factory.strategies.eventsorting

import io.realm.OrderedRealmCollection
import it.quanolio.androidsdk.models.Event
import it.quanolio.androidsdk.util.QuanolioRealm

class OldestFirst: EventSortingStrategy {

    override fun getAllEvents(): OrderedRealmCollection<Event> =
            QuanolioRealm.getRealm().where(Event::class.java).sort("dateStart").findAll()

}
