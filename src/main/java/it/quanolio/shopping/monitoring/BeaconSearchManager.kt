/*
 * Binds to BeaconMonitorService on request and republishes the first beacon of each non-empty
 * update as a stream. When the service connects, its binder is kept and given a
 * ProximityConfiguration, and this manager and the injected logger are registered as beacon
 * listeners. On disconnect both listeners are cleared. isServiceBound keeps startScan from binding
 * twice, and startScan binds only when location tracking is allowed; stopScan unbinds only an
 * active binding. isInRegion defers to the check-in strategy for the current organization.
 */
package it.quanolio.shopping.monitoring

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import io.reactivex.subjects.PublishSubject

import com.kontakt.sdk.android.common.profile.IBeaconDevice

import io.reactivex.Observable

import it.quanolio.androidsdk.monitoring.BeaconMonitorService
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.home.check_in.IPermissionManager
import it.quanolio.shopping.util.ProximityConfiguration

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class BeaconSearchManager(private val context: Context, private val beaconsLogger: BeaconsLogger) : IBeaconSearchManager, KoinComponent {
    private val organizationRepository: IOrganizationRepository by inject()
    private val permissionManager: IPermissionManager by inject()
    /**
     * A PublishSubject gives subscribers only beacons emitted after they subscribe, and nothing is
     * replayed.
     */
    private val beaconFoundEvents: PublishSubject<IBeaconDevice> = PublishSubject.create()

    private var beaconBinder: BeaconMonitorService.BeaconBinder? = null

    private val monitorServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            beaconBinder = (service as BeaconMonitorService.BeaconBinder).apply {
                registerConfigurationListener(ProximityConfiguration())
                registerBeaconListener(this@BeaconSearchManager)
                registerBeaconListener(beaconsLogger)
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Clear all listeners tied to the monitoring service.
            beaconBinder?.apply {
                clearListener(this@BeaconSearchManager)
                clearListener(beaconsLogger)
            }
        }
    }

    private var isServiceBound = false

    override fun isInRegion(beaconDevice: IBeaconDevice): Boolean {
        // Without an organization there is nothing to match against, so the answer is false.
        val organizationId = organizationRepository.getOrganization()?.id ?: return false

        val regionStrategy = AppStrategiesFactory.getInstance().checkinStrategy

        return regionStrategy.isInMallRegion(organizationId, beaconDevice)
    }

    override fun observeBeaconDevices(): Observable<IBeaconDevice> = beaconFoundEvents

    override fun onBeaconsUpdated(list: MutableList<IBeaconDevice>?) {
        // Null and empty lists emit nothing, and of a list [A, B] only A is published.
        if (list?.isNotEmpty() == true) {
            beaconFoundEvents.onNext(list.first())
        }
    }

    override fun startScan() {
        if (permissionManager.canStartLocationTracking() && !isServiceBound) {
            startScanningService()
        }
    }

    override fun stopScan() {
        if (isServiceBound) {
            context.unbindService(monitorServiceConnection)
            isServiceBound = false
        }
    }

    private fun startScanningService() {
        val intent = Intent(context, BeaconMonitorService::class.java)
        // The result of bindService is stored, so a failed bind leaves the flag false and a later
        // startScan tries again.
        isServiceBound = context.bindService(intent, monitorServiceConnection, Context.BIND_AUTO_CREATE)
    }
}
