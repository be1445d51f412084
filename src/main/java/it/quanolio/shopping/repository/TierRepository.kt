/*
 * Serves loyalty tiers from the cache manager, fetching the whole list from the consumer API once
 * the one-hour entry is stale. A single tier is found by filtering that same list.
 */
package it.quanolio.shopping.repository

import com.google.gson.reflect.TypeToken

import io.reactivex.Single

import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.ui.tiers.model.TierData

import java.util.concurrent.TimeUnit

class TierRepository(
    private val consumerApi: ConsumerApi,
    private val cacheManager: ICacheManager,
) : ITierRepository {

    private val typeToken = object : TypeToken<List<TierData>>() {}.type

    override fun getTier(id: Int): Single<TierData?> {
        // Fails if no tier has this id, as RxJava 2 emits no null; uses the same one-hour cached list.
        return getTiers().map { list -> list.find { it.id == id } }
    }

    override fun getTiers(): Single<List<TierData>> {
        // Stored under the loyalty balance tag, so clearing that tag also drops the cached tiers
        // and forces the next call to refetch them.
        return cacheManager.getCachedData(
            KeyTag.LOYALTY_BALANCE,
            TIERS_CACHE_KEY,
            typeToken,
            ExpirationTime(1, TimeUnit.HOURS),
        ) { consumerApi.tiers }
    }

    companion object {
        /**
         * Fixed key, so only one tier list is ever cached.
         */
        const val TIERS_CACHE_KEY = "tiers_cache_key"
    }
}
