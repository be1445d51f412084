/*
 * Converts a first and last name to and from a JSON array of two trimmed strings, so both parts
 * travel as one string value.
 */
package it.quanolio.shopping.ui.demographics.parser

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

fun createNameString(firstName: CharSequence, lastName: CharSequence): String {
    return Gson().toJson(listOf(firstName.toString().trim(), lastName.toString().trim()), object : TypeToken<List<String>>() {}.type)
}

fun readNameString(valuesString: String): List<String> {
    return Gson().fromJson(valuesString, object : TypeToken<List<String>>() {}.type)
}

/**
 * Any parse failure, or a list with fewer than two entries, yields a pair of empty strings.
 * Entries after the second are ignored.
 */
fun readSafeNameString(valuesString: String): Pair<String, String> {
    return try {
        readNameString(valuesString).let {
            it[0] to it[1]
        }
    } catch (t: Throwable) {
        "" to ""
    }
}
