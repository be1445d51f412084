/*
 * Loads competition lists through the cache manager, keyed by the data URL under the
 * see-all-competitions tag with a one-hour expiry. Participation requests go straight to the
 * consumer API.
 */
package it.quanolio.shopping.repository

import com.google.gson.reflect.TypeToken

import io.reactivex.Single

import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag

import java.util.concurrent.TimeUnit

internal class CompetitionRepository(
    private val quanolioApi: IQuanolioApi,
    private val consumerApi: ConsumerApi,
    private val cacheManager: ICacheManager,
) : ICompetitionRepository {

    override fun getCompetitions(dataUrl: String): Single<List<RowItem.Competition>> {
        // Captures the full generic list type so the cache can read stored data back as
        // competitions despite type erasure.
        val typeToken = object : TypeToken<List<RowItem.Competition>>() {}.type
        return cacheManager.getCachedData(
            KeyTag.SEE_ALL_COMPETITIONS,
            dataUrl,
            typeToken,
            ExpirationTime(1, TimeUnit.HOURS),
        ) { quanolioApi.getAllListCompetitions(dataUrl) }
    }

    override fun participate(id: Int): Single<Guest> {
        // Not cached and leaves the competition cache as it is; the body maps "id" to the
        // competition id and the API's Guest is returned.
        return consumerApi.participateCompetition(
            mapOf("id" to id)
        )
    }
}
