/*
 * Queries every Event from the app's Realm, sorted by dateStart descending so the latest start
 * comes first.
 */
package it.quanolio.shopping.factory.strategies.eventsorting

import io.realm.OrderedRealmCollection
import io.realm.Sort
import it.quanolio.androidsdk.models.Event
import it.quanolio.androidsdk.util.QuanolioRealm

class NewestFirst: EventSortingStrategy {

    override fun getAllEvents(): OrderedRealmCollection<Event> =
            QuanolioRealm.getRealm().where(Event::class.java).sort("dateStart", Sort.DESCENDING).findAll()
}
