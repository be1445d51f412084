package it.quanolio.shopping.ui.rows.helper

import it.quanolio.shopping.ui.common.event.UiEvent

/**
 * LifeCycleEventsEmitter sends one of these objects per lifecycle callback. Subscribers select the
 * one they need with ofType.
 */
sealed class ViewLifecycleEvent : UiEvent {
    /**
     * Event that happen whenever [DefaultLifecycleObserver.onCreate] of the view is called.
     */
    object AfterOnCreate: ViewLifecycleEvent()


    object AfterOnStart: ViewLifecycleEvent()
    /**
     * Event that happen whenever [DefaultLifecycleObserver.onResume] of the view is called.
     */
    object AfterOnResume: ViewLifecycleEvent()


    /**
     * Event called whenever [DefaultLifecycleObserver.onPause] is called.
     */
    object BeforeOnPause: ViewLifecycleEvent()

    object BeforeOnStop: ViewLifecycleEvent()

    /**
     * Event called whenever [DefaultLifecycleObserver.onDestroy] is called.
     */
    object BeforeOnDestroy: ViewLifecycleEvent()
}
