/*
 * Models the rows of a location list: each map POI takes its location's id, and one fixed
 * user-location row carries its own label and icon resources.
 */
package it.quanolio.shopping.ui.map.panels.search

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.quadarix.mapssdk.MPLocation

import it.quanolio.shopping.R

sealed class MapLocation(val id: String) {

    data class POI(val location: MPLocation) : MapLocation(location.id)

    object UserLocation : MapLocation("user_loc_item_id") {

        @JvmField
        @StringRes
        val nameResource = R.string.your_location

        @JvmField
        @DrawableRes
        val imageResource = R.drawable.my_location
    }

}
