/*
 * Rx bus shared by action card views. Click events go through a PublishSubject, so only current
 * subscribers get them. Card state goes through a BehaviorSubject that starts closed, so each new
 * subscriber first gets the latest state.
 */
package it.quanolio.shopping.ui.home.check_in.actions

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import io.reactivex.Observable

class SharedActionCardEventBus : ISharedActionCardEventBus {

    private val events: PublishSubject<SharedActionCardEvent> = PublishSubject.create()
    private val state: BehaviorSubject<ActionCardState> = BehaviorSubject.createDefault(ActionCardState.ActionCardClosed)

    override fun notifyStateChange(newState: ActionCardState) {
        state.onNext(newState)
    }
    
    override fun sendEvent(sharedActionCardEvent: SharedActionCardEvent) {
        events.onNext(sharedActionCardEvent)
    }

    override fun toCardStateObservable(): Observable<ActionCardState> = state

    override fun toEventsObservable(): Observable<SharedActionCardEvent> = events

}
