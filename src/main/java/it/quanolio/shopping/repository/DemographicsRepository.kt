/*
 * Exchanges the user's dynamic demographic fields with the consumer API, keeping them in the cache
 * manager under one fixed tag and key. Normal reads accept cached data for one hour before
 * refetching, while the local read accepts any stored copy and never calls the network. Sending
 * all fields stores the server's returned list as the new entry, and sending one field clears the
 * tag so the next read refetches. Prefetching fills the cache ahead of time.
 */
package it.quanolio.shopping.repository

import com.google.gson.reflect.TypeToken

import io.reactivex.Completable
import io.reactivex.Single

import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.model.demographics.CompleteProfileResponse
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.manager.cache.CacheData
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag

import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

class DemographicsRepository(
    private val api: ConsumerApi,
    private val cacheManager: ICacheManager,
) : IDemographicsRepository {

    companion object {
        const val DYNAMIC_DEMOGRAPHICS = "dynamic_demographics"
    }

    /**
     * Shared by both reads so that cached data can be rebuilt as a list of DynamicField.
     */
    private val listType: Type = object : TypeToken<List<DynamicField>>() {}.type

    override fun getDynamicDemographics(): Single<List<DynamicField>> {
        return cacheManager.getCachedData(
            keyTag = KeyTag.DYNAMIC_DEMOGRAPHICS,
            key = DYNAMIC_DEMOGRAPHICS,
            expirationTime = ExpirationTime(quantity = 1, timeUnit = TimeUnit.HOURS),
            type = listType,
            fetchFromWebCallback = { api.dynamicDemographics }
        )
    }

    override fun getDynamicDemographicsLocal(): List<DynamicField> {
        // With a 9999-day expiry and no fetch callback, this is a synchronous lookup; expired data
        // is still returned and only a missing entry gives an empty list.
        val cachedData = cacheManager.getCachedData<List<DynamicField>>(
            keyTag = KeyTag.DYNAMIC_DEMOGRAPHICS,
            key = DYNAMIC_DEMOGRAPHICS,
            expirationTime = ExpirationTime(quantity = 9999, timeUnit = TimeUnit.DAYS),
            type = listType,
        )

        return when (cachedData) {
            is CacheData.Expired -> cachedData.data
            is CacheData.Fresh -> cachedData.data
            is CacheData.NoData -> emptyList()
        }
    }

    override fun sendSingleDemographic(field: DynamicField): Single<CompleteProfileResponse> {
        // The reply is a profile response rather than the field list, so the cached list is
        // cleared instead of updated.
        return api.updateSingleDemographics(mapOf(field.key to field.value))
            .doOnSuccess { cacheManager.clearCacheByTags(KeyTag.DYNAMIC_DEMOGRAPHICS) }
    }

    override fun sendDemographics(data: Map<String, String?>): Single<List<DynamicField>> {
        return api.setDynamicDemographics(data)
            .doOnSuccess {
                // Overwrites the previous entry with the server's reply.
                cacheManager.cacheData(KeyTag.DYNAMIC_DEMOGRAPHICS, DYNAMIC_DEMOGRAPHICS, it)
            }
    }

    /**
     * True if any field value is null: values ["a", null] give true, and an empty list gives
     * false; a stale cache triggers a network fetch.
     */
    override fun hasUnsetDemographicsFields(): Single<Boolean> {
        return getDynamicDemographics()
            .map { list -> list.map { it.value } }
            .map { values -> values.any { value -> value == null } }
    }

    override fun prefetchData(): Completable {
        // Always fetches, bypassing the cache read, then stores the result; ignoreElement drops
        // the list so callers only see completion or failure.
        return api.dynamicDemographics
            .doOnSuccess {
                cacheManager.cacheData(
                    keyTag = KeyTag.DYNAMIC_DEMOGRAPHICS,
                    key = DYNAMIC_DEMOGRAPHICS,
                    value = it,
                )
            }
            .ignoreElement()
    }
}
