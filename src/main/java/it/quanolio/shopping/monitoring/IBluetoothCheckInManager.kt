package it.quanolio.shopping.monitoring

import io.reactivex.p_2

internal interface IBluetoothCheckInManager {
    /**
     * Stream of check-in events; scanning is started and stopped separately.
     */
    fun observeCheckIns(): p_2<BluetoothScanningEvent>
    fun resetAttemptsCounts()
    fun startScanning()
    fun stopScanning()
}
