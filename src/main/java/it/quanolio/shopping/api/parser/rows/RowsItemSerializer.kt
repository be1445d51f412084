/*
 * Gson adapter for Row that passes each incoming JSON object to the RowsParser injected from Koin.
 * The parser is resolved lazily on first use, so Koin must already hold the parsers module before
 * any Row is deserialized.
 */
package it.quanolio.shopping.api.parser.rows

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import it.quanolio.shopping.api.model.rows.Row
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.lang.reflect.Type

class RowsItemSerializer : JsonDeserializer<Row>, JsonSerializer<Row>, KoinComponent {
    private val parser: RowsParser by inject()

    /**
     * A null element yields Row.Unknown, but a non-object element makes asJsonObject throw rather
     * than fall back.
     */
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Row = json?.asJsonObject?.let { parser(it) } ?: Row.Unknown

    /**
     * Serialization goes to the Gson context, and a null context throws JsonParseException.
     */
    override fun serialize(
        src: Row?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement = context?.serialize(src) ?: throw JsonParseException("Row serialization error")
}
