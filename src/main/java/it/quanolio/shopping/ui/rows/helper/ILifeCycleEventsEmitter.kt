package it.quanolio.shopping.ui.rows.helper

import androidx.lifecycle.LifecycleOwner

/**
 * Sends the lifecycle callbacks of the owner it is bound to as [ViewLifecycleEvent]s.
 */
interface ILifeCycleEventsEmitter : ILifeCycleEventsSource {
    fun LifecycleOwner.bindLifecycleEventsEmitter()
}
