/*
 * Returns the first Guest stored in the given Realm, or null when none is stored.
 */
package it.quanolio.shopping.repository

import io.realm.Realm

import it.quanolio.androidsdk.models.Guest

internal class GuestRepository(private val realm: Realm) : IGuestRepository {

    override fun getGuest(): Guest? = realm.where(Guest::class.java).findFirst()

}
