/*
 * Turns JSON into a reified type with Gson, using a TypeToken so generic arguments such as list
 * element types are kept.
 */
package it.quanolio.shopping.util.cache

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class Serializer {
    companion object {
        inline fun <reified T> fromJson(gson: Gson, str: String): T = gson.fromJson<T>(str, object : TypeToken<T>() {}.type)
        /**
         * Builds a new default Gson on each call.
         */
        inline fun <reified T> fromJson(str: String) = fromJson<T>(Gson(), str)
    }
}
