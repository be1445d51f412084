package it.quanolio.shopping.manager.storage

import java.lang.reflect.Type

/**
 * Key-value storage of the app that survives restarts. Objects are kept as JSON.
 */
interface IStorageManager {
    fun contains(key: String): Boolean
    fun clearKey(key: String)
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean
    fun saveBoolean(key: String, value: Boolean)
    fun getInt(key: String, defaultValue: Int): Int
    fun saveInt(key: String, value: Int)
    /**
     * Null when nothing is stored under the key.
     */
    fun getString(key: String): String?
    fun saveString(key: String, value: String)
    fun <T> getObject(key: String, clazz: Class<T>): T?
    /**
     * For generic types, e.g. a list: the type is the full generic type.
     */
    fun <T> getObject(key: String, type: Type): T?
    fun <T> saveObject(key: String, value: T)
}
