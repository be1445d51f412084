/*
 * Adds fine location permission handling and a location-plus-Bluetooth settings check to a Moviper
 * passive fragment, reporting outcomes through three abstract hooks. Subclasses start the flows
 * with requestLocationPermission and requestEnablingLocationServices. Permission results come back
 * through onRequestPermissionsResult, which hands them to EasyPermissions and then to
 * onPermissionsGranted or onPermissionsDenied. Settings results come back through
 * onActivityResult, where the companion request codes tell the resolution dialog apart from a
 * return from the app settings screen.
 */
package it.quanolio.shopping.ui.home.check_in.actions.modal

import android.Manifest
import android.app.Activity
import android.content.Intent
import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.hannesdorfmann.mosby.mvp.MvpView
import it.quanolio.shopping.R
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import logging.Logger
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

abstract class ViperLocationPermissionsFragment<viperView : MvpView> :
    ViperAiPassiveFragment<viperView>(), EasyPermissions.PermissionCallbacks {
    abstract fun permissionsGranted()
    abstract fun locationServicesEnabled()
    abstract fun returnedFromAppSettings()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK from the resolution dialog counts; if the user declines, no hook is
        // called.
        if (requestCode == CHECK_IN_LOCATION_SERVICES_REQUEST &&
            resultCode == Activity.RESULT_OK
        ) {
            locationServicesEnabled()
        }
        // Called whatever the result code is, so the subclass must check the permission state
        // again itself.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            returnedFromAppSettings()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // Only a permanent denial opens the dialog that leads to app settings; any other denial is
        // silent. Coming back from there arrives in onActivityResult with
        // DEFAULT_SETTINGS_REQ_CODE.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).setRationale(
                String.format(
                    context.getString(R.string.permission_dialog_explanation),
                    Plural.points(PluralType.NonCounted())
                )
            )
                .setThemeResId(R.style.Theme_AppCompat_DayNight_Dialog_Alert).
                build().show()
        }
    }

    /**
     * Any grant calls the hook, whatever the request code or the permissions listed.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) = permissionsGranted()

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions matches the results and calls back onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    fun requestEnablingLocationServices() {
        // The check needs BLE as well as high-accuracy location. setAlwaysShow shows the
        // resolution dialog without a "never" option.
        val builder = LocationSettingsRequest.Builder().setNeedBle(true)
        val locationRequest = LocationRequest.create()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        builder.addLocationRequest(locationRequest).setAlwaysShow(true)
        val task = LocationServices.getSettingsClient(requireActivity())
            .checkLocationSettings(builder.build())
        task.addOnSuccessListener { result ->
            val locationSettingsStates = result.locationSettingsStates
            // A success only counts when both location and BLE are usable; otherwise nothing
            // happens.
            if (locationSettingsStates?.isLocationUsable == true && locationSettingsStates.isBleUsable) {
                locationServicesEnabled()
            }
        }
        task.addOnFailureListener { exception ->
            if (exception is ResolvableApiException) {
                try {
                    // The fragment's own startIntentSenderForResult sends the outcome to this
                    // fragment's onActivityResult under CHECK_IN_LOCATION_SERVICES_REQUEST.
                    startIntentSenderForResult(
                        exception.resolution.intentSender,
                        CHECK_IN_LOCATION_SERVICES_REQUEST,
                        null,
                        0,
                        0,
                        0,
                        null
                    )
                } catch (ignored: Throwable) {
                    // A failure to launch the resolution is logged and otherwise ignored.
                    Logger.error(exception, "Location service task failed")
                }
            }
        }
    }

    /** Requests the fine location permission, showing an explanatory rationale. */
    fun requestLocationPermission() {
        // The rationale is the shared explanation string filled with the uncounted points plural,
        // the same text used for the app settings dialog.
        EasyPermissions.requestPermissions(
            PermissionRequest.Builder(
                this, LOCATION_PERMISSION_REQUEST, Manifest.permission.ACCESS_FINE_LOCATION
            ).setRationale(
                String.format(
                    getString(R.string.permission_dialog_explanation),
                    Plural.points(PluralType.NonCounted())
                )
            ).setTheme(R.style.Theme_AppCompat_DayNight_Dialog_Alert).build()
        )
    }

    companion object {
        /**
         * The two codes are distinct, so onActivityResult can tell the settings resolution apart
         * from other results.
         */
        const val LOCATION_PERMISSION_REQUEST = 99
        const val CHECK_IN_LOCATION_SERVICES_REQUEST = 999
    }
}
