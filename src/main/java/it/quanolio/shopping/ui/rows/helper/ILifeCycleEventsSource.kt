package it.quanolio.shopping.ui.rows.helper

import io.reactivex.Observable

/**
 * A view whose lifecycle callbacks are sent as events.
 */
interface ILifeCycleEventsSource {
    val lifecycleEvents: Observable<ViewLifecycleEvent>
}
