package it.quanolio.shopping.api.parser.rows.items.competition

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import it.quanolio.shopping.api.model.rows.RowItem
import ka.a_2
import java.lang.reflect.Type

class CompetitionRowItemSerializer : JsonDeserializer<RowItem.Competition>, a_2 {

    // Resolved lazily from the Koin root scope
    private val parser: CompetitionItemParser by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g<CompetitionItemParser>(CompetitionItemParser::class, null, null)
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): RowItem.Competition {
        // Only a null element reaches the throw. A non-object element already throws in
        // asJsonObject, and parser errors pass through unchanged.
        return json?.asJsonObject?.let {
            parser.invoke(it)
        } ?: throw Exception("Failed parsing RowItem.Competition")
    }
}
