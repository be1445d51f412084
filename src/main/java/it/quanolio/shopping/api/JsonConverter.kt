/*
 * Builds the app's Gson configuration. Snake_case JSON keys map to camelCase Kotlin fields, and
 * several model types are handled by registered adapters instead of reflection.
 */
package it.quanolio.shopping.api

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.api.model.demographics.DynamicFieldSerializer
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.parser.rows.RowsItemSerializer
import it.quanolio.shopping.api.parser.rows.items.competition.CompetitionRowItemSerializer
import it.quanolio.shopping.api.parser.rows.items.post.PostRowItemSerializer
import it.quanolio.shopping.api.parser.rows.items.reward.RewardRowItemSerializer
import it.quanolio.shopping.api.search.deserializer.SearchResponseDeserializer
import it.quanolio.shopping.api.search.model.SearchResult

/**
 * registerTypeAdapter matches the exact class only, so each RowItem subtype (Post, Reward,
 * Competition) needs its own entry. The naming policy applies to fields Gson maps reflectively:
 * for example, a field rowItems is read from the key row_items.
 */
fun createGson(): Gson = GsonBuilder()
    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
    .registerTypeAdapter(DynamicField::class.java, DynamicFieldSerializer())
    .registerTypeAdapter(SearchResult::class.java, SearchResponseDeserializer())
    .registerTypeAdapter(Row::class.java, RowsItemSerializer())
    .registerTypeAdapter(RowItem.Post::class.java, PostRowItemSerializer())
    .registerTypeAdapter(RowItem.Reward::class.java, RewardRowItemSerializer())
    .registerTypeAdapter(RowItem.Competition::class.java, CompetitionRowItemSerializer())
    .create()
