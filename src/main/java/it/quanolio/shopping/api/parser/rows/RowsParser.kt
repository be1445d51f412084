/*
 * Turns one JSON row description into a Row model, choosing a single-item or list shape from its
 * "row_type" and building each item with the matching item parser. invoke resolves the type, and
 * parseRow reads the shared fields and dispatches. Single rows go through getSingleRowItem, and
 * list rows go through the reified getListRowItems, which picks the per-item parser from the item
 * class. Activity and film items are parsed here with Gson, while reward, post and competition
 * items go to Koin-injected parsers. Any throwable raised along the way turns the whole row into
 * Row.Unknown.
 */
package it.quanolio.shopping.api.parser.rows

import com.google.gson.Gson
import com.google.gson.JsonObject
import it.quanolio.androidsdk.models.Media
import it.quanolio.androidsdk.models.Urls
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.api.parser.rows.items.competition.CompetitionItemParser
import it.quanolio.shopping.api.parser.rows.items.post.PostItemParser
import it.quanolio.shopping.api.parser.rows.items.reward.RewardItemParser
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Dependencies come from Koin through KoinComponent, so Koin must be started with these
 * definitions before any parsing happens.
 */
internal class RowsParser : KoinComponent {
    /**
     * Each `by inject()` delegate resolves lazily, on first access.
     */
    private val postItemParser: PostItemParser by inject()
    private val rewardItemParser: RewardItemParser by inject()
    private val competitionItemParser: CompetitionItemParser by inject()
    private val gson: Gson by inject()

    operator fun invoke(jsonObject: JsonObject): Row {
        return try {
            when (val type = getRowType(jsonObject)) {
                RowType.UNKNOWN -> Row.Unknown
                else -> parseRow(jsonObject, type)
            }
        } catch (e: Throwable) {
            // If "row_type", "id" or "ratio" is missing or has the wrong kind of value, the Gson
            // accessors throw, and that ends here as Row.Unknown rather than reaching the caller.
            Row.Unknown
        }
    }

    private fun getRowType(json: JsonObject): RowType {
        // Accepts either the constant's serializedName or its enum name, and the first match in
        // declaration order wins. If "row_type" is absent, json.get returns null, and asString
        // then throws, which invoke catches.
        return RowType.values().find {
            it.serializedName == json.get("row_type").asString ||
            it.name == json.get("row_type").asString
        } ?: RowType.UNKNOWN
    }

    private fun parseRow(json: JsonObject, type: RowType): Row {
        val id = json.get("id").asInt
        val title = json.getSafeString("title")
        val seeAllPath = json.getSafeString("see_all")
        // Unlike the string fields, "id" and "ratio" are required, because asInt and asFloat throw
        // on a missing value.
        val ratio = json.get("ratio").asFloat
        val seeAllExtra = json.getSafeString("see_all_extra")
        val description = json.getSafeString("description")
        return when (type) {
            RowType.ACTIVITY,
            RowType.POST,
            RowType.FILM,
            RowType.REWARD,
            RowType.COMPETITION -> {
                // A single row needs "item" to be a JSON object, since asJsonObject throws
                // otherwise and invoke then drops the whole row.
                val item = getSingleRowItem(json, type)
                Row.Single(
                    id = id,
                    rowType = type,
                    title = title,
                    seeAllUrl = seeAllPath,
                    ratio = ratio,
                    seeAllExtra = seeAllExtra,
                    item = item
                )
            }
            RowType.ACTIVITIES,
            RowType.POSTS,
            RowType.FILMS,
            RowType.REWARDS,
            RowType.REWARD_CATEGORY,
            RowType.COMPETITIONS -> {
                val items = getListRowItems(json, type)

                // List rows pass "see_all_extra" as seeAllExtra, and only list rows carry a
                // description.
                Row.List(
                    id = id,
                    rowType = type,
                    title = title,
                    seeAllUrl = seeAllPath,
                    seeAllExtra = seeAllExtra,
                    ratio = ratio,
                    items = items,
                    description = description
                )
            }
            else -> Row.Unknown
        }
    }

    private fun getSingleRowItem(json: JsonObject, type: RowType): RowItem {
        val itemJson = json.get("item").asJsonObject
        return itemJson.parseRowItemSafe<RowItem> {
            when (type) {
                RowType.ACTIVITY -> parseActivityItem(itemJson)
                RowType.FILM -> parseFilmItem(itemJson)
                RowType.REWARD -> parseRewardItem(itemJson)
                RowType.POST -> parsePostItem(itemJson)
                RowType.COMPETITION -> parseCompetitionItem(itemJson)
                else -> RowItem.Unknown
            }
        }
    }

    private fun getListRowItems(json: JsonObject, type: RowType): MutableList<RowItem> {
        return when (type) {
            RowType.ACTIVITIES -> getListRowItems<RowItem.Activity>(json)
            RowType.POSTS -> getListRowItems<RowItem.Post>(json)
            RowType.FILMS -> getListRowItems<RowItem.Film>(json)
            // REWARD_CATEGORY rows reuse reward items, so they parse exactly like REWARDS rows.
            RowType.REWARDS, RowType.REWARD_CATEGORY -> getListRowItems<RowItem.Reward>(json)
            RowType.COMPETITIONS -> getListRowItems<RowItem.Competition>(json)
            else -> mutableListOf()
        }
    }

    private inline fun <reified T : RowItem> getListRowItems(json: JsonObject): MutableList<RowItem> {
        // Without "items", the row is filled with loading placeholders
        if (!json.has("items")) {
            // For example, a POSTS row with no "items" key gets four RowItem.Post loading objects.
            return getLoadingItems<T>(4)
        }
        return json.get("items").asJsonArray
            .map { it.asJsonObject }
            .map { listItemJson ->
                listItemJson.parseRowItemSafe {
                    // T is reified, so its class is known at runtime and the right parser is
                    // chosen for each element. The else branch is reached only for a RowItem
                    // subclass not listed here.
                    when (T::class) {
                        RowItem.Activity::class -> parseActivityItem(it)
                        RowItem.Film::class -> parseFilmItem(it)
                        RowItem.Reward::class -> parseRewardItem(it)
                        RowItem.Post::class -> parsePostItem(it)
                        RowItem.Competition::class -> parseCompetitionItem(it)
                        else -> throw Exception("T must be an instance of RowItem")
                    }
                }
            }
            .toMutableList()
    }

    private inline fun <reified T : RowItem> getLoadingItems(count: Int): MutableList<RowItem> {
        val list = mutableListOf<RowItem>()
        // A count of zero gives an empty list, because 1..0 is an empty range.
        for (i in 1..count) {
            val loadingObject = when (T::class) {
                RowItem.Activity::class -> RowItem.Activity.loadingObject
                RowItem.Film::class -> RowItem.Film.loadingObject
                RowItem.Post::class -> RowItem.Post.loadingObject
                RowItem.Reward::class -> RowItem.Reward.loadingObject
                RowItem.Competition::class -> RowItem.Competition.loadingObject
                else -> throw Exception("T must be an instance of RowItem")
            }
            list.add(loadingObject as T)
        }
        return list
    }

    internal fun parseActivityItem(json: JsonObject): RowItem {
        val id = json.get("id").asInt
        val name = json.getSafeString("name")
        // Gson returns null for a missing or JSON-null element, so the fallback Media with empty
        // Urls keeps the thumbnail non-null.
        val thumbnail = gson.fromJson(json.get("thumbnail"), Media::class.java)
            ?: Media().also { it.urls = Urls() }
        val formattedTime = json.getSafeString("formatted_time")
        return RowItem.Activity(id, name, thumbnail, formattedTime)
    }

    internal fun parseFilmItem(json: JsonObject): RowItem {
        val id = json.get("id").asInt
        val title = json.getSafeString("title")
        val thumbnail = gson.fromJson(json.get("thumbnail"), Media::class.java)
            ?: Media().also { it.urls = Urls() }
        val poster = json.getSafeString("poster")
        val url = json.getSafeString("url")
        // The constructor takes url before thumbnail and poster, which is not the order the fields
        // are read above.
        return RowItem.Film(id, title, url, thumbnail, poster)
    }

    internal fun parseRewardItem(json: JsonObject): RowItem {
        // Reward, post and competition items are built entirely by the injected parsers, so their
        // required fields and failure behaviour are set there.
        return rewardItemParser.invoke(json)
    }

    internal fun parsePostItem(json: JsonObject): RowItem {
        return postItemParser.invoke(json)
    }

    internal fun parseCompetitionItem(json: JsonObject): RowItem {
        return competitionItemParser.invoke(json)
    }
}
