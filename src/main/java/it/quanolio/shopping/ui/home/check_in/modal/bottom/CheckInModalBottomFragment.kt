/*
 * Runs the beacon check-in step of a bottom modal. Button taps, permission results and
 * location-settings results become CheckInModalEvent values on uiEvents, and six handlers passed
 * to setupStateChangeSubscription turn state changes back into UI and scanning actions. A scan
 * power-cycles Bluetooth, binds BeaconMonitorService to receive beacon updates, and schedules a
 * Timeout event at 8 s and a no-beacon result at 15 s. onDestroyView cancels those callbacks,
 * detaches the listener and unbinds the service only when binding succeeded.
 */
package it.quanolio.shopping.ui.home.check_in.modal.bottom

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.kontakt.sdk.android.common.profile.IBeaconDevice
import it.quanolio.androidsdk.monitoring.BeaconMonitorService
import it.quanolio.androidsdk.monitoring.BeaconRegionListener
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.home.check_in.modal.CheckInModalEvent
import it.quanolio.shopping.ui.home.check_in.modal.ModalFragment
import it.quanolio.shopping.util.ProximityConfiguration
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.QuanolioButton
import logging.Logger
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import org.koin.core.component.KoinComponent
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest
import io.reactivex.subjects.PublishSubject

class CheckInModalBottomFragment : ModalFragment<CheckInModalBottomContract.View>(),
    CheckInModalBottomContract.View, EasyPermissions.PermissionCallbacks, BeaconRegionListener,
    KoinComponent {

    /**
     * A PublishSubject delivers only events emitted after a subscriber attaches, so events sent
     * before setupStateChangeSubscription runs are not seen.
     */
    override val uiEvents = PublishSubject.create<CheckInModalEvent>()

    /**
     * Set when the service connects and cleared in onDestroyView; every use goes through a safe
     * call because it stays null until connection.
     */
    private var beaconBinder: BeaconMonitorService.BeaconBinder? = null

    /**
     * True only when bindService returned true, so onDestroyView never calls unbindService on a
     * connection that was not bound, which Android rejects with an exception.
     */
    private var isMonitorServiceBound = false

    /**
     * getDefaultAdapter returns null on devices without Bluetooth, so every use of this adapter is
     * a safe call.
     */
    private val bluetoothAdapter: BluetoothAdapter? by lazy {
        BluetoothAdapter.getDefaultAdapter()
    }

    /**
     * Kept as two handlers so scan timers and the Bluetooth restart can be cancelled separately;
     * the no-argument Handler uses the looper of the thread that first reads it.
     */
    private val scanHandler: Handler by lazy { Handler() }
    private val bluetoothRestartHandler: Handler by lazy { Handler() }

    /**
     * Passing null reports the end of a 15 s session with no beacon, unless the handler was
     * cleared first.
     */
    private val scanRunnable = Runnable { beaconFound(null) }

    /**
     * Fires at 8 s, before scanRunnable, and emits Timeout only while the fragment is still
     * attached.
     */
    private val scanTakingTooLongRunnable = Runnable {
        if (isDetached) {
            Logger.log("Nothing")
        } else {
            uiEvents.onNext(CheckInModalEvent.Timeout)
        }
    }

    /**
     * Second half of the Bluetooth restart, posted 800 ms after the adapter was disabled; if the
     * adapter still reports enabled at that moment, neither enable nor the scan runs.
     */
    private val bluetoothRestartRunnable = Runnable {
        if (isBluetoothAdapterDisabled()) {
            bluetoothAdapter?.enable()
            startScan(bluetoothAdapter)
        }
    }

    override fun getLayoutId(): Int = R.layout.check_in_modal_bottom_fragment

    companion object {
        /**
         * Duration of a scanning session after which no found beacon is reported.
         */
        private const val SCANNING_SESSION_DURATION_MILLIS = 15000

        /**
         * Duration after which the scan is reported as taking too long.
         */
        private const val MAX_EXPECTED_SCANNING_DURATION_MILLIS = 8000

        /**
         * Request code for checking in the user when the location service is turned off:
         * It pops up a small dialog to enable the location service.
         */
        const val CHECK_IN_LOCATION_SERVICES_REQUEST = 999

        /**
         * Request code passed to EasyPermissions for the fine-location request.
         */
        const val LOCATION_PERMISSION_REQUEST = 99

        /**
         * Argument key read by shouldAutostartCheckin.
         */
        const val SHOULD_AUTO_START_CHECKIN = "should_start_checkin"
    }

    /**
     * On connection the binder receives a ProximityConfiguration and this fragment as beacon
     * listener; on disconnection only the listener is cleared and the binder reference is kept
     * until onDestroyView.
     */
    private val monitorServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            beaconBinder = service as BeaconMonitorService.BeaconBinder
            beaconBinder?.registerConfigurationListener(ProximityConfiguration())
            beaconBinder?.registerBeaconListener(this@CheckInModalBottomFragment)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            beaconBinder?.clearListener(this@CheckInModalBottomFragment)
        }
    }

    override fun createPresenter(): ViperPresenter<CheckInModalBottomContract.View>
        = CheckInModalBottomPresenter()

    /**
     * Gives false both when the fragment has no arguments and when the key is absent, since
     * getBoolean defaults to false.
     */
    override fun shouldAutostartCheckin() =
        arguments?.getBoolean(SHOULD_AUTO_START_CHECKIN) ?: false

    /**
     * Uses this.view!!, so it must run only after the fragment's view exists.
     */
    override fun injectViews(view: View) {
        this.view!!.findViewById<LinearLayout>(R.id.info_button).setOnClickListener {
            uiEvents.onNext(CheckInModalEvent.PointsInfoClick)
        }

        // Format the string
        this.view!!.findViewById<TextView>(R.id.info_button_text).text =
                context!!.getString(R.string.info_about_points).format(Plural.points(PluralType.NonCounted()))

        // Set check in button click listener
        this.view!!.findViewById<QuanolioButton>(R.id.modal_check_in_button).setOnClickListener {
            uiEvents.onNext(CheckInModalEvent.CheckInClick)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Handler one starts the scan and shows the loading button; the last cancels the pending
        // scan timers so no late Timeout or NoBeaconFound follows. It leaves a pending Bluetooth
        // restart in place.
        setupStateChangeSubscription(
            {
                enableBluetoothAndStartScan()
                setCheckInButtonToInProgress()
            },
            { enableCheckInButton() },
            this::requestLocationPermission,
            this::checkLocationServiceEnabled,
            this::enableCheckInButton,
            {
                // Cancel the pending scan callbacks
                scanHandler.removeCallbacks(scanRunnable)
                scanHandler.removeCallbacks(scanTakingTooLongRunnable)
            }
        )
        // Emitted after the subscription is set up so the presenter can see that the view is
        // ready.
        uiEvents.onNext(CheckInModalEvent.OnViewCreated)
    }

    /**
     * Goes through performClick so a programmatic check-in emits the same CheckInClick as a tap;
     * it does nothing once the view is gone.
     */
    override fun clickCheckIn() {
        view?.findViewById<QuanolioButton>(R.id.modal_check_in_button)?.performClick()
    }

    override fun disableCheckInButton() {
        view!!.findViewById<QuanolioButton>(R.id.modal_check_in_button)
            .configButton(QuanolioButton.BUTTON_STATE.INACTIVE)
    }

    override fun enableCheckInButton() {
        view!!.findViewById<QuanolioButton>(R.id.modal_check_in_button)
            .configButton(QuanolioButton.BUTTON_STATE.ACTIVE)
    }

    /**
     * EasyPermissions shows the rationale when needed, and the outcome returns through
     * onRequestPermissionsResult to onPermissionsGranted or onPermissionsDenied.
     */
    private fun requestLocationPermission() {
        EasyPermissions.requestPermissions(
            PermissionRequest.Builder(
                this,
                LOCATION_PERMISSION_REQUEST,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .setRationale(getString(R.string.permission_dialog_explanation).format(Plural.points(PluralType.NonCounted())))
                .setTheme(R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                .build()
        )
    }

    /**
     * Asks Play services whether high-accuracy location and BLE are available, and setAlwaysShow
     * requests the enable dialog to be shown. A resolvable failure opens that system dialog, whose
     * answer arrives in onActivityResult. Other failures emit nothing.
     */
    private fun checkLocationServiceEnabled() {
        val locationBuilder = LocationSettingsRequest.Builder().setNeedBle(true)
        val completeLocationBuilder = locationBuilder.addLocationRequest(
            LocationRequest.create()
                .setPriority(
                    LocationRequest.PRIORITY_HIGH_ACCURACY
                )
        ).setAlwaysShow(true)

        val locationSettingsResponseTask = LocationServices.getSettingsClient(requireActivity())
            .checkLocationSettings(completeLocationBuilder.build())

        locationSettingsResponseTask.addOnFailureListener { exception ->
            run {
                if (exception is ResolvableApiException) {
                    try {
                        startIntentSenderForResult(
                            exception.resolution.intentSender,
                            CHECK_IN_LOCATION_SERVICES_REQUEST,
                            null, 0, 0, 0, null
                        )
                    } catch (e: Throwable) {
                        // Logs the original resolvable exception rather than the throwable caught
                        // here.
                        Logger.logError(exception, "Location service task failed")
                    }
                }
            }
        }

        locationSettingsResponseTask.addOnSuccessListener {
            run {
                val payload = it.locationSettingsStates
                // A null states payload, or either service still unusable, emits nothing even
                // though the check succeeded.
                if (payload?.isLocationUsable == true && payload.isBleUsable) {
                    uiEvents.onNext(CheckInModalEvent.LocationServiceEnabled)
                }
            }
        }
    }

    /**
     * An enabled adapter is turned off, then restarted and scanned 800 ms later; a disabled one is
     * enabled and scanned at once. With no adapter nothing is scanned and no timers are posted.
     */
    private fun enableBluetoothAndStartScan() {

        if (bluetoothAdapter?.isEnabled == true) {
            bluetoothAdapter?.disable()
            bluetoothRestartHandler.postDelayed(bluetoothRestartRunnable, 800)
        } else if (bluetoothAdapter != null) {
            bluetoothAdapter?.enable()
            startScan(bluetoothAdapter)
        }
    }

    /**
     * Each call binds again and posts both timers again, so calling twice without cancelling
     * leaves two sets pending.
     */
    private fun startScan(bluetoothAdapter: BluetoothAdapter?) {
        bluetoothAdapter?.startDiscovery()
        val intent = Intent(context, BeaconMonitorService::class.java)
        if (context!!.bindService(
            intent, monitorServiceConnection,
            Context.BIND_AUTO_CREATE
        )) {
            isMonitorServiceBound = true
        }
        // 15000 ms gives a 15 s session and 8000 ms gives 8 s, so Timeout always precedes the
        // no-beacon result of the same scan.
        scanHandler.postDelayed(scanRunnable, SCANNING_SESSION_DURATION_MILLIS.toLong())
        scanHandler.postDelayed(
            scanTakingTooLongRunnable,
            MAX_EXPECTED_SCANNING_DURATION_MILLIS.toLong()
        )
    }

    /**
     * The cast assumes the presenter is the one built by createPresenter.
     */
    override fun isInRegion(beacon: IBeaconDevice?): Boolean {
        if (beacon == null) return false
        return (presenter as CheckInModalBottomPresenter).isInRegion(beacon)
    }

    /**
     * Only RESULT_OK from the location dialog emits LocationServiceEnabled, and a cancelled dialog
     * emits nothing. A return from app settings emits its event whatever the result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == CHECK_IN_LOCATION_SERVICES_REQUEST && resultCode == Activity.RESULT_OK) {
            uiEvents.onNext(CheckInModalEvent.LocationServiceEnabled)
        }

        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            uiEvents.onNext(CheckInModalEvent.ReturnedFromAppSettings)
        }

    }

    /**
     * A null or empty list is ignored, and from a longer list only the first beacon is reported.
     */
    override fun onBeaconsUpdated(beacons: MutableList<IBeaconDevice>?) {
        if (beacons != null && beacons.isNotEmpty()) {
            beaconFound(beacons.firstOrNull())
        }
    }

    /**
     * A non-null beacon emits BeaconFound; a null one emits NoBeaconFound while the fragment is
     * added.
     */
    private fun beaconFound(beacon: IBeaconDevice?) {
        if (beacon == null && isAdded) {
            try {
                uiEvents.onNext(CheckInModalEvent.NoBeaconFound)
            } catch (npe: NullPointerException) {
                Logger.logException(npe)
            }
        } else {
            uiEvents.onNext(CheckInModalEvent.BeaconFound(beacon))
        }
    }

    /**
     * A missing adapter gives false, since null == false is false, so the restart runnable never
     * fires on devices without Bluetooth.
     */
    private fun isBluetoothAdapterDisabled() = bluetoothAdapter?.isEnabled == false

    /**
     * Cancels both handlers first so no runnable touches the view after it is gone, then detaches
     * the listener and unbinds before super tears the view down.
     */
    override fun onDestroyView() {
        bluetoothRestartHandler.removeCallbacksAndMessages(null)
        scanHandler.removeCallbacksAndMessages(null)
        beaconBinder?.clearListener(this)
        beaconBinder = null
        if (isMonitorServiceBound) {
            context?.unbindService(monitorServiceConnection)
            isMonitorServiceBound = false
        }
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied on this
        // fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Only a permanent denial opens the app settings dialog; coming back from it reaches
     * onActivityResult as ReturnedFromAppSettings. An ordinary denial emits nothing.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                .setRationale(context!!.getString(R.string.permission_dialog_explanation).format(Plural.points(PluralType.NonCounted())))
                .setThemeResId(R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                .build()
                .show()
        }
    }

    /**
     * A grant emits CheckInClick again, so check-in resumes as if the button had been tapped after
     * permission was given.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        uiEvents.onNext(CheckInModalEvent.CheckInClick)
    }

    /**
     * The LOADING state stays until a state handler enables the button again.
     */
    private fun setCheckInButtonToInProgress() {
        view!!.findViewById<QuanolioButton>(R.id.modal_check_in_button)
            .configButton(QuanolioButton.BUTTON_STATE.LOADING)
    }
}
