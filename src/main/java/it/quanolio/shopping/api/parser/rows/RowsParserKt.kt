/*
 * Null-tolerant field getters on Gson JsonObject return a default or null when a field is missing
 * or JSON null. A wrapper turns any failure inside an item parser into RowItem.Unknown. The
 * argument-first copies need their own JVM names because they compile to the same signatures as
 * the extensions.
 */
@file:JvmName("RowsParserKt")

package it.quanolio.shopping.api.parser.rows

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import it.quanolio.shopping.api.model.rows.RowItem

/**
 * Only a missing or JSON-null field takes the default, and any other value goes through asString,
 * which can throw.
 */
fun JsonObject.getSafeString(field: String, defaultValue: String = ""): String =
    this.get(field).let { if (it == null || it.isJsonNull) defaultValue else it.asString }

fun JsonObject.getSafeBoolean(field: String, default: Boolean): Boolean =
    get(field)?.takeUnless(JsonElement::isJsonNull)?.asBoolean ?: default

/**
 * A non-numeric value such as "abc" makes asInt throw instead of returning null.
 */
fun JsonObject.getNullableInt(field: String): Int? =
    get(field)?.takeUnless(JsonElement::isJsonNull)?.asInt

/**
 * runCatching catches every Throwable, so any exception in parsingMethod becomes RowItem.Unknown.
 */
fun <T : RowItem> JsonObject.parseRowItemSafe(parsingMethod: (JsonObject) -> T): RowItem =
    runCatching { parsingMethod(this) }.getOrElse { RowItem.Unknown }

/**
 * The same getters called with the object as the first argument, as the item parsers call them.
 */
@JvmName("getSafeStringOf")
fun getSafeString(json: JsonObject, field: String, defaultValue: String = ""): String = json.getSafeString(field, defaultValue)

@JvmName("getSafeBooleanOf")
fun getSafeBoolean(json: JsonObject, field: String, default: Boolean): Boolean = json.getSafeBoolean(field, default)

@JvmName("getNullableIntOf")
fun getNullableInt(json: JsonObject, field: String): Int? = json.getNullableInt(field)
