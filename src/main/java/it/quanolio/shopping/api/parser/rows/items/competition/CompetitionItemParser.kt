/*
 * Builds a RowItem.Competition from one JSON object by reading each field in turn. Gson is fetched
 * from Koin the first time a thumbnail is decoded. The text and flag fields go through shared
 * helpers, while id and cost are read directly.
 */
package it.quanolio.shopping.api.parser.rows.items.competition

import com.google.gson.Gson
import com.google.gson.JsonObject
import it.quanolio.androidsdk.models.Media
import it.quanolio.androidsdk.models.Urls
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.parser.rows.getSafeBoolean
import it.quanolio.shopping.api.parser.rows.getSafeString
import org.koin.core.component.KoinComponent

class CompetitionItemParser : KoinComponent {

    // Resolved lazily from the Koin root scope
    val gson: Gson by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<Gson>(Gson::class, null, null)
    }

    operator fun invoke(jsonObject: JsonObject): RowItem.Competition {
        // A missing or non-numeric id throws here, so the whole item fails rather than getting a
        // default.
        val id: Int = jsonObject["id"].asInt
        val name = getSafeString(jsonObject, "name")
        val description = getSafeString(jsonObject, "description")
        // Gson returns null for an absent or JSON null thumbnail, so the item then gets a Media
        // holding an empty Urls instead of null.
        val thumbnail: Media = gson.fromJson(jsonObject["thumbnail"], Media::class.java) ?: Media().apply {
            urls = Urls()
        }
        // Like id, cost is required: absent or non-numeric input throws.
        val cost = jsonObject["cost"].asInt
        val expires = getSafeString(jsonObject, "expires")
        val hasParticipated = getSafeBoolean(jsonObject, "has_participated", false)

        return RowItem.Competition(
            id = id,
            name = name,
            description = description,
            thumbnail = thumbnail,
            cost = cost,
            expires = expires,
            hasParticipated = hasParticipated
        )
    }
}
