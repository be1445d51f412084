/*
 * Contract for loading competitions from a data URL and joining a competition by id, returning a
 * guest.
 */
package it.quanolio.shopping.repository

import io.reactivex.Single

import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.api.model.rows.RowItem

interface ICompetitionRepository {
    fun getCompetitions(dataUrl: String): Single<List<RowItem.Competition>>

    fun participate(id: Int): Single<Guest>
}
