package it.quanolio.shopping.ui.rows.helper

import io.reactivex.Observable
import it.quanolio.shopping.api.model.rows.Loadable

/**
 * The view holder and lifecycle events the list visibility logger listens to.
 */
interface EpoxyVisibilityEventsSource<T> : ILifeCycleEventsSource {
    val viewHolderEvents: Observable<EpoxyViewHolderEvent<Loadable<T>>>
}
