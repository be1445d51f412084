/*
 * Plain data holder for two strings, named access and refresh.
 */
package it.quanolio.shopping.api.parking.model

data class ParkingToken(
    val access: String,
    val refresh: String,
)
