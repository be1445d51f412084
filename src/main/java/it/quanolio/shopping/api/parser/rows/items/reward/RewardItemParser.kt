/*
 * Reads one reward JSON object into RowItem.Reward: a string list for categories, a Gson-decoded
 * thumbnail, two required integers and many helper-read strings and flags. The list Type is built
 * once per parser and reused on every call, and Gson is pulled from Koin on first use.
 */
package it.quanolio.shopping.api.parser.rows.items.reward

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import it.quanolio.androidsdk.models.Media
import it.quanolio.androidsdk.models.Urls
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.parser.rows.getSafeBoolean
import it.quanolio.shopping.api.parser.rows.getSafeString
import org.koin.core.component.KoinComponent
import java.lang.reflect.Type

class RewardItemParser : KoinComponent {
    // Resolved lazily from the Koin root scope
    val gson: Gson by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<Gson>(Gson::class, null, null)
    }
    /**
     * The anonymous TypeToken subclass keeps the List<String> element type, which a plain List
     * class would lose to erasure.
     */
    val categoriesListType: Type = object : TypeToken<List<String>>() {}.type

    operator fun invoke(jsonObject: JsonObject): RowItem.Reward {
        // id and cost are both required, and an absent or non-numeric value throws, unlike
        // categories, which has a fallback.
        val id = jsonObject["id"].asInt
        // Any exception while reading categories, such as a value that is not a string array, is
        // swallowed, and the reward gets an empty list instead of failing.
        val categories: List<String> = try {
            gson.fromJson(jsonObject["categories"], categoriesListType)
        } catch (e: Exception) {
            emptyList<String>()
        }
        val exclusive = getSafeBoolean(jsonObject, "exclusive", false)
        val name = getSafeString(jsonObject, "name")
        // An absent or JSON null thumbnail falls back to a Media with an empty Urls.
        val thumbnail = gson.fromJson(jsonObject["thumbnail"], Media::class.java) ?: Media().apply {
            urls = Urls()
        }
        val info = getSafeString(jsonObject, "info")
        val cost = jsonObject["cost"].asInt
        val unavailable = getSafeString(jsonObject, "unavailable")
        val description = getSafeString(jsonObject, "description")
        val redeemType = getSafeString(jsonObject, "redeem_type")
        val limits = getSafeString(jsonObject, "limits")
        val userCanRedeem = getSafeBoolean(jsonObject, "user_can_redeem", false)
        val warning = getSafeString(jsonObject, "warning")
        val errorMessage = getSafeString(jsonObject, "error_message")
        val helpText = getSafeString(jsonObject, "help_text")

        // The JSON key exclusive feeds isExclusive; every other argument keeps its parsed name.
        return RowItem.Reward(
            id = id,
            categories = categories,
            isExclusive = exclusive,
            name = name,
            cost = cost,
            info = info,
            thumbnail = thumbnail,
            unavailable = unavailable,
            description = description,
            redeemType = redeemType,
            limits = limits,
            userCanRedeem = userCanRedeem,
            warning = warning,
            errorMessage = errorMessage,
            helpText = helpText
        )
    }
}
