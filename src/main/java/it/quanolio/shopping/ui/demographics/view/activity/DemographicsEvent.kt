/*
 * Events the demographics view sends on uiEvents. The data classes carry the pager position, and
 * SkipClicked also carries the key of the skipped field; the objects carry no data.
 */
package it.quanolio.shopping.ui.demographics.view.activity

import it.quanolio.shopping.ui.common.event.UiEvent

sealed class DemographicsEvent : UiEvent {
    object OnCreateCalled : DemographicsEvent()
    object LastStepNextClicked : DemographicsEvent()
    data class NextClicked(val currentPosition: Int) : DemographicsEvent()
    data class SkipClicked(val currentPosition: Int, val key: String) : DemographicsEvent()
    object CloseWithoutSavingClicked : DemographicsEvent()
    object BackNavigationClicked : DemographicsEvent()
    object DialogSkipClicked : DemographicsEvent()
    data class TabSelected(val position: Int) : DemographicsEvent()
    object LogOutClicked : DemographicsEvent()
}
