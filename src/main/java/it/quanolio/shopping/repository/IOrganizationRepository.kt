/*
 * Contract for reading the stored organization, which may be absent.
 */
package it.quanolio.shopping.repository

import it.quanolio.androidsdk.models.Organization

interface IOrganizationRepository {

    fun getOrganization(): Organization?
}
