package it.quanolio.shopping.ui.home.check_in.actions

import io.reactivex.Observable

/**
 * Shares the action card's open/closed state and the actions clicked on it between the screens
 * that show the card.
 */
interface ISharedActionCardEventBus {

    fun notifyStateChange(newState: ActionCardState)

    fun sendEvent(sharedActionCardEvent: SharedActionCardEvent)

    fun toCardStateObservable(): Observable<ActionCardState>

    fun toEventsObservable(): Observable<SharedActionCardEvent>
}
