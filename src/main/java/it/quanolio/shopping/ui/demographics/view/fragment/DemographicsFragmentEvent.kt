/*
 * Requests one field's data by key and marks the start and end of a field page's visible period.
 */
package it.quanolio.shopping.ui.demographics.view.fragment

import it.quanolio.shopping.ui.common.event.UiEvent

sealed class DemographicsFragmentEvent : UiEvent {

    data class GetDataByFieldKey(val key: String) : DemographicsFragmentEvent()

    data class StartScreenTrackingEvent(val key: String) : DemographicsFragmentEvent()

    data class StopScreenTrackingEvent(val key: String) : DemographicsFragmentEvent()

}
