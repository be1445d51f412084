/*
 * Parking strategy that always shows its button and, when asked, starts RolletParkingActivity from
 * the given activity.
 */
package it.quanolio.shopping.factory.strategies.parking

import android.app.Activity
import android.content.Intent

import it.quanolio.shopping.ui.more.parking.RolletParkingActivity

class RolletParking : ParkingStrategy {
    override fun shouldDisplayParkingButton() = true

    override fun goToParking(activity: Activity) {
        activity.startActivity(Intent(activity, RolletParkingActivity::class.java))
    }
}
