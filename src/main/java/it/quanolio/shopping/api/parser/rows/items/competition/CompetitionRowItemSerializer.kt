/*
 * Gson deserializer for RowItem.Competition that hands the raw element to a CompetitionItemParser
 * fetched from Koin on first use. All field handling lives in that parser; this class only unwraps
 * the element.
 */
package it.quanolio.shopping.api.parser.rows.items.competition

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import it.quanolio.shopping.api.model.rows.RowItem
import org.koin.core.component.KoinComponent
import java.lang.reflect.Type

class CompetitionRowItemSerializer : JsonDeserializer<RowItem.Competition>, KoinComponent {

    // Resolved lazily from the Koin root scope
    private val parser: CompetitionItemParser by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<CompetitionItemParser>(CompetitionItemParser::class, null, null)
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): RowItem.Competition {
        // A null element reaches the thrown Exception below, while a non-object element throws
        // from asJsonObject before the parser runs.
        return json?.asJsonObject?.let {
            parser.invoke(it)
        } ?: throw Exception("Failed parsing RowItem.Competition")
    }
}
