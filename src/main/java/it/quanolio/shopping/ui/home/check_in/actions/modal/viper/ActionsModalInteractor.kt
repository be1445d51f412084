/*
 * Serves as the interactor for the check-in actions modal, handing each call to a service injected
 * through Koin. Bluetooth check-in scanning and its event stream go to the check-in manager, and
 * location checks go to the permission manager. Success text is built with the resource provider,
 * and analytics go either to the injected logger or to the static Events helper. QR availability
 * is read from the first Organization stored in Realm.
 */
package it.quanolio.shopping.ui.home.check_in.actions.modal.viper

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Observable
import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Organization
import it.quanolio.androidsdk.models.Region
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.R
import it.quanolio.shopping.monitoring.BluetoothScanningEvent
import it.quanolio.shopping.monitoring.IBluetoothCheckInManager
import it.quanolio.shopping.ui.home.check_in.IPermissionManager
import it.quanolio.shopping.ui.home.check_in.actions.TriggerType
import it.quanolio.shopping.util.bluetooth.IBluetoothManager
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.resource.IResourceProvider
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ActionsModalInteractor : BaseRxInteractor(), ActionsModalContract.Interactor, KoinComponent {

    private val eventsFacade : IEventsLogger by inject()
    private val permissionManager : IPermissionManager by inject()
    private val resourcesProvider: IResourceProvider by inject()
    private val checkInManager: IBluetoothCheckInManager by inject()
    private val bluetoothManager: IBluetoothManager by inject()

    /**
     * Each read runs a new Realm query, and the result is null when no Organization is stored.
     */
    private val org: Organization?
        get() = QuanolioRealm.getRealm().where(Organization::class.java).findFirst()

    override fun enableBluetooth() {
        // Enabling is requested only when Bluetooth is currently off.
        if (!bluetoothManager.isBluetoothEnabled) bluetoothManager.enableBluetooth()
    }

    override fun getSuccessMessage(action: Action, region: Region?): String {
        val notificationMessage: String? = region?.notificationMessage
        // A non-blank region notification message takes priority; a null region or a blank message
        // falls through to the formatted text.
        val default = if (!notificationMessage.isNullOrBlank()) region?.notificationMessage else null
        val regionName: String = action.subject_name
        val value: Int = action.value

        // For example, with no region and a value of 5, the template is filled with
        // Plural.points(Counted(5)) and the action's subject_name.
        return default ?: String.format(
                resourcesProvider.getString(R.string.you_got_points_check_in),
                Plural.points(PluralType.Counted(value)),
                regionName)
    }

    override fun hasLocationPermission() = permissionManager.hasLocationPermission()

    override fun isLocationServicesEnabled() = permissionManager.isLocationServiceEnabled()

    override fun isQREnabled(): Boolean =
            org?.regions?.any { it.hasQR } ?: false

    override fun logCheckInClick() {
        eventsFacade.logClickEvent(AnalyticsEvent.TypeEnum.CLICKED_CHECKIN_BUTTON)
    }

    override fun logCheckInSuccess() {
        eventsFacade.logClickEvent(AnalyticsEvent.TypeEnum.CHECKIN_BUTTON_SUCCEEDED)
    }

    override fun logCheckInTimedOut() {
        eventsFacade.logClickEvent(AnalyticsEvent.TypeEnum.CHECKIN_BUTTON_TIMED_OUT)
    }

    override fun logClickedActionTrigger(actionTriggerType: TriggerType, actionTriggerTitle: String, screen: AnalyticsEvent.ScreenEnum) {
            // This is logged through the Events helper rather than eventsFacade, and the trigger
            // type is sent as its toString() text.
            Events.clickedActionTrigger(
                    actionTriggerType.toString(),
                    actionTriggerTitle,
                    screen
            )
    }

    override fun logPointsInfoClick() {
            eventsFacade.logClickEvent(AnalyticsEvent.TypeEnum.CLICKED_POINT_CARD_INFO)
    }

    override fun logStatusScanQRClicked(screen: AnalyticsEvent.ScreenEnum) {
        Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_SCAN_CODE, screen)
    }

    override fun observeCheckIns(): Observable<BluetoothScanningEvent> {
        // The manager's stream is returned as is, with no scheduler applied here.
        return checkInManager.observeCheckIns()
    }

    override fun startScanning() {
        // Attempt counts are reset before scanning starts, so each session begins from cleared
        // counts.
        checkInManager.resetAttemptsCounts()
        checkInManager.startScanning()
    }

    override fun stopScanning() {
        checkInManager.stopScanning()
    }

}
