package it.quanolio.shopping.util.bluetooth;

/**
 * Switches the device's Bluetooth on and off. A Java interface, so that Kotlin callers may read
 * isBluetoothEnabled as a property.
 */
public interface IBluetoothManager {

    boolean isBluetoothEnabled();

    void enableBluetooth();

    void disableBluetooth();
}
