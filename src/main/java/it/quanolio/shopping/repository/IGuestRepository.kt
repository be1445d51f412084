/*
 * Contract for reading the stored guest, which may be absent.
 */
package it.quanolio.shopping.repository

import it.quanolio.androidsdk.models.Guest

interface IGuestRepository {

    fun getGuest(): Guest?
}
