/*
 * Returns the first Organization in the given Realm, or null if none is stored, querying
 * synchronously on the caller's thread.
 */
package it.quanolio.shopping.repository

import io.realm.Realm

import it.quanolio.androidsdk.models.Organization

internal class OrganizationRepository(private val realm: Realm) : IOrganizationRepository {

    override fun getOrganization(): Organization? {
        return realm.where(Organization::class.java).findFirst()
    }

}
