/*
 * Contract to start and stop Bluetooth check-in scanning, observe scan events and reset attempt
 * counts.
 */
package it.quanolio.shopping.monitoring

import io.reactivex.Observable

internal interface IBluetoothCheckInManager {
    fun observeCheckIns(): Observable<BluetoothScanningEvent>
    fun resetAttemptsCounts()
    fun startScanning()
    fun stopScanning()
}
