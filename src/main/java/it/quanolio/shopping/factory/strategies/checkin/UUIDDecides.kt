/*
 * Treats a beacon as in the mall only when its proximity UUID matches the configured one.
 */
package it.quanolio.shopping.factory.strategies.checkin

import com.kontakt.sdk.android.common.profile.IBeaconDevice
import java.util.UUID

class UUIDDecides(private val uuid: String) : CheckinStrategy {
    override fun isInMallRegion(distanceFromIBeaconInMeters: Int, beaconDevice: IBeaconDevice): Boolean  {
        // The UUID is parsed on every call, and a malformed string throws
        // IllegalArgumentException.
        val requiredUUid = UUID.fromString(uuid)
        return beaconDevice.proximityUUID == requiredUUid
    }
}
