package it.quanolio.shopping.monitoring

import com.kontakt.sdk.android.common.profile.IBeaconDevice

import io.reactivex.p_2

import it.quanolio.androidsdk.monitoring.BeaconRegionListener

internal interface IBeaconSearchManager : BeaconRegionListener {
    /**
     * Stream of beacon devices; scanning is started and stopped separately.
     */
    fun observeBeaconDevices(): p_2<IBeaconDevice>
    fun startScan()
    fun stopScan()
}
