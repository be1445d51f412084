/*
 * Decides whether a parking button shows, and opens parking from an activity.
 */
package it.quanolio.shopping.factory.strategies.parking

import android.app.Activity

interface ParkingStrategy {
    fun shouldDisplayParkingButton(): Boolean
    fun goToParking(activity: Activity)
}
