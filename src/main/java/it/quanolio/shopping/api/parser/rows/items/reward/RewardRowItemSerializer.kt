/*
 * Gson deserializer for RowItem.Reward that passes the element's JSON object to a RewardItemParser
 * resolved from Koin on first use.
 */
package it.quanolio.shopping.api.parser.rows.items.reward

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import it.quanolio.shopping.api.model.rows.RowItem
import org.koin.core.component.KoinComponent
import java.lang.reflect.Type

class RewardRowItemSerializer : JsonDeserializer<RowItem.Reward>, KoinComponent {

    // Resolved lazily from the Koin root scope
    private val parser: RewardItemParser by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<RewardItemParser>(RewardItemParser::class, null, null)
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): RowItem.Reward {
        // Only a null element reaches the Exception below; a non-object element throws from
        // asJsonObject before parsing.
        return json?.asJsonObject?.let {
            parser(it)
        } ?: throw Exception("Failed parsing RowItem.Reward")
    }
}
