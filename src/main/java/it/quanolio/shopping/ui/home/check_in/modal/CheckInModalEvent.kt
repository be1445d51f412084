/*
 * Defines the closed set of UI events in the check-in modal flow. These cover user taps and
 * permission or settings results, along with the outcomes of a beacon scan: checking in, found,
 * none found, timeout and checked in.
 */
package it.quanolio.shopping.ui.home.check_in.modal

import com.kontakt.sdk.android.common.profile.IBeaconDevice
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.util.events.AnalyticsEvent

sealed class CheckInModalEvent : UiEvent{
    object PointsInfoClick: CheckInModalEvent()
    object CheckInClick: CheckInModalEvent()
    object DailyCheckinsClick: CheckInModalEvent()
    object WeeklyCheckinsClick: CheckInModalEvent()
    object OnViewCreated: CheckInModalEvent()
    object CheckingIn: CheckInModalEvent()
    object NoBeaconFound: CheckInModalEvent()
    object Timeout: CheckInModalEvent()
    /**
     * The device is nullable, so handlers must cope with a found event that carries no device.
     */
    data class BeaconFound(val beaconDevice: IBeaconDevice?): CheckInModalEvent()
    object CheckedIn: CheckInModalEvent()
    object LocationServiceEnabled: CheckInModalEvent()
    object LocationPermissionGranted: CheckInModalEvent()
    object ReturnedFromAppSettings: CheckInModalEvent()
    /**
     * Carries the analytics screen the QR scan was started from.
     */
    data class ScanQRClick(val screen: AnalyticsEvent.ScreenEnum): CheckInModalEvent()
}
