/*
 * Caches values through the storage manager, saving each value under its key and its save time in
 * epoch milliseconds under the key plus "_date". Keys saved with a tag other than NO_TAG are
 * recorded in a string set stored under the tag's name. Expiring or clearing a tag acts on every
 * key in that set. Lookups compare the stored time against an expiration time. One lookup form
 * reports fresh, expired or missing data. The others return cached data or fall back to a fetch
 * callback, whose success is cached.
 */
package it.quanolio.shopping.manager.cache

import androidx.annotation.VisibleForTesting

import com.google.gson.reflect.TypeToken

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.util.widgets.passedAtLeast

import java.lang.reflect.Type
import java.util.Date

import timber.log.Timber

class CacheManager(private val storageManager: IStorageManager): ICacheManager {
    companion object {
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        internal const val DATE_KEY_SUFFIX = "_date"
    }

    /**
     * The Gson type token keeps the generic set type, which is erased at runtime, so tag lists can
     * be read back as MutableSet<String>.
     */
    private val keyTagItemsType: Type = object : TypeToken<MutableSet<String>>() {}.type

    /**
     * Converts the lifetime to milliseconds, for example ExpirationTime(5, MINUTES) gives 300000.
     */
    private fun isOutdated(date: Date, time: ExpirationTime) =
        passedAtLeast(date, time.timeUnit.toMillis(time.quantity))

    /**
     * For example, "rows" becomes "rows_date".
     */
    private fun getDateKey(key: String) = "${key}$DATE_KEY_SUFFIX"

    private fun getCachedAtDate(key: String): Long? =
        storageManager.getObject(getDateKey(key), Long::class.java)

    /**
     * A value key and its date key are always added as a pair. Checking for the value key alone is
     * enough to avoid duplicates. With no stored set, a new one holds both, and the whole set is
     * saved back each time.
     */
    private fun updateTagKeys(tag: KeyTag, key: String) {
        val keys = storageManager.getObject<MutableSet<String>>(tag.name, keyTagItemsType)
            ?.apply {
                if(!contains(key)) {
                    add(key)
                    add(getDateKey(key))
                }
            } ?: setOf(key, getDateKey(key))
        storageManager.saveObject(tag.name, keys)
    }

    /**
     * The tag list is updated first, then the value and the current time. Caching the same key
     * again overwrites both.
     */
    override fun <T> cacheData(keyTag: KeyTag, key: String, value: T) {
        if(keyTag != KeyTag.NO_TAG) {
            updateTagKeys(keyTag, key)
        }
        storageManager.saveObject(key, value)
        storageManager.saveObject(getDateKey(key), Date().time)
    }

    /**
     * Only keys ending in "_date" are set to 0, and values are kept, so the Expired lookup can
     * still return them. A tag with no stored set is skipped.
     */
    override fun expireCacheByTags(vararg keyTags: KeyTag) {
        keyTags.forEach { tag ->
            val keys = storageManager.getObject<Set<String>>(tag.name, keyTagItemsType)
            keys?.forEach { key ->
                if(key.endsWith(DATE_KEY_SUFFIX)) {
                    storageManager.saveObject(key, 0L)
                }
            }
        }
    }

    /**
     * Removes each value and date key listed under the tag, then the tag's set itself; a tag with
     * no stored set is skipped.
     */
    override fun clearCacheByTags(vararg keyTags: KeyTag) {
        keyTags.forEach { tag ->
            val keys = storageManager.getObject<Set<String>>(tag.name, keyTagItemsType)
            if (keys != null) {
                keys.forEach { key ->
                    storageManager.clearKey(key)
                }
                storageManager.clearKey(tag.name)
            }
        }
    }

    /**
     * Returns the value only when it and its timestamp exist and the timestamp is within the
     * lifetime; otherwise it returns null. Outdated data is left in storage.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun <T> getCachedData(key: String, type: Type, expirationTime: ExpirationTime): T? {
        var cachedData: T? = null
        storageManager.getObject<T>(key, type)?.let { data ->
            val atDate = getCachedAtDate(key)?.let { Date(it) }
            if(atDate != null && !isOutdated(atDate, expirationTime))
                cachedData = data
        } ?: run {
            storageManager.clearKey(key)
        }
        return cachedData;
    }

    /**
     * A missing timestamp counts as expired. For example, data saved 10 minutes ago with a 5
     * minute lifetime comes back as Expired with its data.
     */
    override fun <T> getCachedData(keyTag: KeyTag, key: String, type: Type, expirationTime: ExpirationTime): CacheData<T> =
        storageManager.getObject<T>(key, type)?.let { data ->
            val atDate = getCachedAtDate(key)?.let { Date(it) }
            if(atDate == null || isOutdated(atDate, expirationTime))
                CacheData.Expired(data)
            else
                CacheData.Fresh(data)
        } ?: run {
            storageManager.clearKey(key)
            CacheData.NoData()
        }

    /**
     * On a cache miss or outdated data, the callback's Single is subscribed on the io scheduler
     * and cached untagged on success. A failure passes through and nothing is cached.
     */
    override fun <T> getCachedData(key: String, type: Type, expirationTime: ExpirationTime, fetchFromWebCallback: () -> Single<T>)
        : Single<T> {
        val cachedData:T? = getCachedData(key, type, expirationTime)

        return if (cachedData == null) {
            Timber.d("from callback")
            fetchFromWebCallback
                .invoke()
                .subscribeOn(Schedulers.io())
                .doOnSuccess { cacheData(KeyTag.NO_TAG, key, it) }
        } else {
            Timber.d("from cache")
            Single.just(cachedData)
        }
    }

    /**
     * Same as the untagged form, but a refetched value is cached under the given tag, so that
     * tag's expire and clear calls reach it.
     */
    override fun <T> getCachedData(keyTag: KeyTag, key: String, type: Type, expirationTime: ExpirationTime,
                                   fetchFromWebCallback: () -> Single<T>): Single<T> {
        val cachedData:T? = getCachedData(key, type, expirationTime)

        return if (cachedData == null) {
            Timber.d("from callback")
            fetchFromWebCallback
                .invoke()
                .subscribeOn(Schedulers.io())
                .doOnSuccess { cacheData(keyTag, key, it) }
        } else {
            Timber.d("from cache")
            Single.just(cachedData)
        }
    }
}
