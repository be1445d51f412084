/*
 * Closed set of events the profile info screen sends: view creation with its display mode,
 * requests to load the user name and point count, and taps on check-in and points info.
 */
package it.quanolio.shopping.ui.home.top.profile_info.event

import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.top.profile_info.ProfileInfoDisplayMode

sealed class ProfileInfoEvent : UiEvent {

    data class OnViewCreated(val displayMode: ProfileInfoDisplayMode) : ProfileInfoEvent()
    object LoadUserName : ProfileInfoEvent()
    object LoadPointCount : ProfileInfoEvent()
    object CheckInClicked : ProfileInfoEvent()
    object PointsInfoClicked : ProfileInfoEvent()
}
