/*
 * Outcomes of a Bluetooth check-in attempt: either a success carrying the action and its region,
 * or a bare error.
 */
package it.quanolio.shopping.monitoring

import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Region

sealed class BluetoothScanningEvent {
    data class CheckInSuccess(val data: Pair<Action, Region>) : BluetoothScanningEvent()
    object Error : BluetoothScanningEvent()
}
