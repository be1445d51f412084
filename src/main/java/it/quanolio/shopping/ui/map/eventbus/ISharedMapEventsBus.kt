/*
 * Contract for publishing shared map events and observing them as a stream.
 */
package it.quanolio.shopping.ui.map.eventbus

import io.reactivex.Observable

interface ISharedMapEventsBus {

    fun send(message: SharedMapEvents)

    fun toObservable(): Observable<SharedMapEvents>
}
