/*
 * Four singleton events that the presenter filters by type to load hours, route or set up parking.
 */
package it.quanolio.shopping.ui.home.top.mall_info.event

import it.quanolio.shopping.ui.common.event.UiEvent

sealed class MallInfoEvent : UiEvent {

    object LoadOpenHours : MallInfoEvent()
    object ParkingClickedEvent : MallInfoEvent()
    object VisitUsClickedEvent : MallInfoEvent()
    object SetUpParkingEvent : MallInfoEvent()

}
