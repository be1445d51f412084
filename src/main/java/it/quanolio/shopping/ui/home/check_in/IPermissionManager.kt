package it.quanolio.shopping.ui.home.check_in

/**
 * Interface representing the logic for checking all runtime permissions needed
 * by the application.
 */
interface IPermissionManager {

    /**
     * @return true if the application can start the tracking of the location
     */
    fun canStartLocationTracking(): Boolean

    /**
     * @return true if the application has been granted the location permission
     */
    fun hasLocationPermission(): Boolean

    /**
     * @return true if the location service of the device is enabled
     */
    fun isLocationServiceEnabled(): Boolean

}
