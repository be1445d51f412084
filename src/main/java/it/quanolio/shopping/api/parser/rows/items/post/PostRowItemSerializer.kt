/*
 * Gson deserializer for RowItem.Post that unwraps the element and delegates every field to a
 * PostItemParser taken from Koin on first call.
 */
package it.quanolio.shopping.api.parser.rows.items.post

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import it.quanolio.shopping.api.model.rows.RowItem
import org.koin.core.component.KoinComponent
import java.lang.reflect.Type

class PostRowItemSerializer : JsonDeserializer<RowItem.Post>, KoinComponent{

    // Resolved lazily from the Koin root scope
    private val parser: PostItemParser by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<PostItemParser>(PostItemParser::class, null, null)
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): RowItem.Post {
        // Null input ends in the Exception below, and a non-object element throws inside
        // asJsonObject.
        return json?.asJsonObject?.let {
            parser(it)
        } ?: throw Exception("Failed parsing RowItem.Post")
    }
}
