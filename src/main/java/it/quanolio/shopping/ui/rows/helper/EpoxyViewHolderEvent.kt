/*
 * Events emitted per Epoxy view holder: either a visibility change with a numeric state or a bind
 * of a Loadable item. holderHashCode lets a later bind be matched to an earlier visibility change.
 */
package it.quanolio.shopping.ui.rows.helper

import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.common.event.UiEvent

sealed class EpoxyViewHolderEvent<T : Loadable<*>> : UiEvent {

    data class VisibilityChanged<T : Loadable<*>>(
        val holderHashCode: Int,
        val item: T,
        val visibilityStateInt: Int
    ) : EpoxyViewHolderEvent<T>()

    data class Bound<T : Loadable<*>>(
        val holderHashCode: Int,
        val item: T
    ) : EpoxyViewHolderEvent<T>()
}
