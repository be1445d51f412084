/*
 * Wraps the lazily fetched default Bluetooth adapter; when the device has none, the enable and
 * disable calls do nothing.
 */
package it.quanolio.shopping.util.bluetooth

import android.bluetooth.BluetoothAdapter

@Suppress("DEPRECATION")
class BluetoothManager :
    IBluetoothManager {

    private val bluetoothAdapter: BluetoothAdapter? by lazy { BluetoothAdapter.getDefaultAdapter() }

    /**
     * No adapter counts as disabled.
     */
    override fun isBluetoothEnabled() = bluetoothAdapter?.isEnabled ?: false

    override fun enableBluetooth() {
        bluetoothAdapter?.enable()
    }

    override fun disableBluetooth() {
        bluetoothAdapter?.disable()
    }


}
