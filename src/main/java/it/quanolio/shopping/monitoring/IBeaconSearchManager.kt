/*
 * Contract for a beacon region listener that can start and stop scanning and streams detected
 * iBeacon devices.
 */
package it.quanolio.shopping.monitoring

import com.kontakt.sdk.android.common.profile.IBeaconDevice

import io.reactivex.Observable

import it.quanolio.androidsdk.monitoring.BeaconRegionListener

internal interface IBeaconSearchManager : BeaconRegionListener {
    fun observeBeaconDevices(): Observable<IBeaconDevice>
    fun startScan()
    fun stopScan()
}
