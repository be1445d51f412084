/*
 * Contract for a tagged key-value cache. Values are stored with a timestamp and read back either
 * as fresh, expired or missing, or with a fetch fallback. Groups of keys are expired or cleared by
 * tag.
 */
package it.quanolio.shopping.manager.cache

import io.reactivex.Single

import java.lang.reflect.Type

interface ICacheManager {
    fun expireCacheByTags(vararg keyTags: KeyTag)
    fun clearCacheByTags(vararg keyTags: KeyTag)
    fun <T> getCachedData(keyTag: KeyTag, key: String, type: Type, expirationTime: ExpirationTime): CacheData<T>
    fun <T> getCachedData(key: String, type: Type, expirationTime: ExpirationTime, fetchFromWebCallback: () -> Single<T>)
        : Single<T>
    fun <T> getCachedData(keyTag: KeyTag, key: String, type: Type, expirationTime: ExpirationTime,
                          fetchFromWebCallback: () -> Single<T>): Single<T>
    /**
     * Saves the value with the current time, and tracks the key under the tag unless the tag is
     * NO_TAG.
     */
    fun <T> cacheData(keyTag: KeyTag, key: String, value: T)
}
