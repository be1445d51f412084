/*
 * Answers whether location tracking can start: the app must hold fine location permission and the
 * device's location setting must be on.
 */
package it.quanolio.shopping.ui.home.check_in

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager

import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat

/**
 * Implementation of [IPermissionManager] on the app's permissions and the device's location
 * setting.
 */
class PermissionManager(private val context: Context) : IPermissionManager {

    /**
     * False if either check fails.
     */
    override fun canStartLocationTracking(): Boolean = hasLocationPermission() && isLocationServiceEnabled()

    /**
     * Only fine location is checked; a coarse-only grant counts as no permission.
     */
    override fun hasLocationPermission(): Boolean =
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    override fun isLocationServiceEnabled(): Boolean {
        // A missing location service counts as location off.
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return false
        return LocationManagerCompat.isLocationEnabled(locationManager)
    }
}
