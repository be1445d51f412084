package it.quanolio.shopping.ui.home.check_in.actions

import b7.a_2
import b7.b

import io.reactivex.Observable

/**
 * Keeps card state changes and action events on separate streams, so subscribers to one stream
 * never receive the other.
 */
class SharedActionCardEventBus : ISharedActionCardEventBus {

    private val events: b<SharedActionCardEvent> = b.e()
    private val state: a_2<ActionCardState> = a_2.f(ActionCardState.ActionCardClosed)

    override fun notifyStateChange(newState: ActionCardState) {
        state.onNext(newState)
    }
    
    override fun sendEvent(sharedActionCardEvent: SharedActionCardEvent) {
        events.onNext(sharedActionCardEvent)
    }

    override fun toCardStateObservable(): Observable<ActionCardState> = state

    override fun toEventsObservable(): Observable<SharedActionCardEvent> = events

}
