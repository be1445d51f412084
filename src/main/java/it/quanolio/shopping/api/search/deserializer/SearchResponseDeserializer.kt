/*
 * Turns a search response JSON object into a SearchResult. The top-level "group" string picks the
 * result type, and each entry of the "items" array becomes a SearchSectionItem through the nested
 * deserializer. If a type name is missing or matches no enum constant, it falls back to unknown,
 * for the group and for each item.
 */
package it.quanolio.shopping.api.search.deserializer

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import it.quanolio.shopping.api.search.model.SearchResult
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.api.search.model.SearchSectionItem

import java.lang.reflect.Type

class SearchResponseDeserializer : JsonDeserializer<SearchResult> {

    /**
     * Any failure yields unknown instead of an exception: a missing field, or a name with no
     * matching constant (valueOf is case-sensitive).
     */
    private fun parseResultType(obj: JsonObject, objField: String): SearchResultType {
        return try {
            val group = obj[objField].asString
            SearchResultType.valueOf(group)
        } catch (e: Exception) {
            SearchResultType.unknown
        }
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): SearchResult {
        val obj = json.asJsonObject

        // The "items" array is required; without it this line throws.
        val items = obj["items"].asJsonArray

        // A separate Gson with the item deserializer registered parses the array, which is first
        // serialized back to text.
        val gson = GsonBuilder()
                .registerTypeAdapter(SearchSectionItem::class.java, SearchResultDeserializer())
                .create()

        val searchResults = gson.fromJson<List<SearchSectionItem>>(items.toString(), object : TypeToken<List<SearchSectionItem>>() {

        }.type)
        val group = parseResultType(obj, "group")

        return SearchResult(group, searchResults)
    }

    inner class SearchResultDeserializer : JsonDeserializer<SearchSectionItem> {

        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): SearchSectionItem {
            val obj = json.asJsonObject

            val id = obj["id"].asInt
            val title = obj["title"].asString
            var thumbnail: String? = null

            val thumbObj = obj["thumbnail"]
            // A missing thumbnail and an explicit JSON null both leave it null; id and title have
            // no such fallback.
            if (thumbObj != null && !thumbObj.isJsonNull)
                thumbnail = thumbObj.asString

            val type = parseResultType(obj, "type")

            return SearchSectionItem(id, type, title, thumbnail)
        }
    }
}
