/*
 * Forwards each sent event to whoever is subscribed at that moment; a PublishSubject replays
 * nothing, so late subscribers miss earlier events.
 */
package it.quanolio.shopping.ui.map.eventbus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class SharedMapEventsBus : ISharedMapEventsBus {

    private val subject = PublishSubject.create<SharedMapEvents>()

    override fun send(sharedMapEvent: SharedMapEvents) {
        subject.onNext(sharedMapEvent)
    }

    override fun toObservable(): Observable<SharedMapEvents> = subject
}
