/*
 * Decides from a detected iBeacon and its distance whether the device is in the mall.
 */
package it.quanolio.shopping.factory.strategies.checkin

import com.kontakt.sdk.android.common.profile.IBeaconDevice

interface CheckinStrategy {
    fun isInMallRegion(distanceFromIBeaconInMeters: Int, beaconDevice: IBeaconDevice): Boolean
 }
