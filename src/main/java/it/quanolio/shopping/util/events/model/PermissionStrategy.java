package it.quanolio.shopping.util.events.model;

/**
 * Interface to be implemented to check OS specific permissions
 */
public interface PermissionStrategy {

    /**
     * True when Bluetooth is switched on; each OS implementation decides how to check.
     */
    boolean hasBlueToothEnabled();

    /**
     * @brief check if the app has the permissions to perform location request
     * @return true if the location permission is granted, false otherwise
     */
    boolean hasLocationPermission();

}
