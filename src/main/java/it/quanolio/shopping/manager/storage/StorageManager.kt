/*
 * Objects pass through Gson as JSON strings, so getObject only reads a value back with a class or
 * Type matching what was saved. Every write opens its own editor and ends with apply().
 */
package it.quanolio.shopping.manager.storage

import android.content.SharedPreferences

import com.google.gson.Gson

import java.lang.reflect.Type

/**
 * Keeps values in the given SharedPreferences; objects are written as JSON with the given Gson.
 */
class StorageManager(private val preferences: SharedPreferences, private val gson: Gson) : IStorageManager {

    override fun contains(key: String): Boolean = preferences.contains(key)

    override fun clearKey(key: String) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // following read already sees the change.
        preferences.edit().remove(key).apply()
    }

    /**
     * Callers that omit the default get false from the interface's default argument; a key stored
     * with another type makes SharedPreferences throw ClassCastException.
     */
    override fun getBoolean(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)

    override fun saveBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    override fun getInt(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)

    override fun saveInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    override fun getString(key: String): String? = preferences.getString(key, null)

    override fun saveString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    /**
     * The class is passed on as a Type to the overload below.
     */
    override fun <T> getObject(key: String, clazz: Class<T>): T? = getObject(key, clazz as Type)

    override fun <T> getObject(key: String, type: Type): T? {
        // A missing key yields null without calling Gson.
        val json = preferences.getString(key, null) ?: return null
        return gson.fromJson<T>(json, type)
    }

    override fun <T> saveObject(key: String, value: T) {
        // The value is saved as a plain string, so getString on the same key returns its JSON.
        preferences.edit().putString(key, gson.toJson(value)).apply()
    }
}
