/*
 * Events the data sharing fragment emits: screen setup, view teardown, and each toggle click's new
 * value.
 */
package it.quanolio.shopping.ui.more.settings.update.data

import it.quanolio.shopping.ui.common.event.UiEvent

sealed class DataSharingEvent : UiEvent {
    object SetupEvent : DataSharingEvent()
    object StopTrackingEvent : DataSharingEvent()
    data class SwitchChangedEvent(val isEnabled: Boolean) : DataSharingEvent()
}
