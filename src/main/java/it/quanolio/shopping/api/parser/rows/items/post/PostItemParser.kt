/*
 * Maps one JSON object onto RowItem.Post from a directly read id, a Gson-decoded thumbnail and
 * helper-read text fields. Gson comes from Koin on the first thumbnail decode, so a missing Gson
 * definition surfaces then rather than when the parser is built.
 */
package it.quanolio.shopping.api.parser.rows.items.post

import com.google.gson.Gson
import com.google.gson.JsonObject
import it.quanolio.androidsdk.models.Media
import it.quanolio.androidsdk.models.Urls
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.parser.rows.getNullableInt
import it.quanolio.shopping.api.parser.rows.getSafeString
import org.koin.core.component.KoinComponent

class PostItemParser : KoinComponent {

    // Resolved lazily from the Koin root scope
    val gson : Gson by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<Gson>(Gson::class, null, null)
    }

    operator fun invoke(jsonObject : JsonObject) : RowItem.Post {
        // id is mandatory: an absent or non-numeric value throws and aborts the item.
        val id = jsonObject["id"].asInt
        val name = getSafeString(jsonObject, "name")
        // An absent or JSON null thumbnail makes Gson return null, so the fallback gives a Media
        // with an empty Urls and the field is never null.
        val thumbnail = gson.fromJson(jsonObject["thumbnail"], Media::class.java) ?: Media().apply { urls = Urls() }
        val label = getSafeString(jsonObject, "label")
        // Unlike id, shop_id is read through a helper rather than with asInt directly.
        val shopId = getNullableInt(jsonObject, "shop_id")
        val expires = getSafeString(jsonObject, "expires")
        val pricingPrimary = getSafeString(jsonObject, "pricing_primary")
        val pricingSecondary = getSafeString(jsonObject, "pricing_secondary")
        val author = getSafeString(jsonObject, "author")

        return RowItem.Post(
            id = id,
            name = name,
            thumbnail = thumbnail,
            label = label,
            shopId = shopId,
            pricingPrimary = pricingPrimary,
            pricingSecondary = pricingSecondary,
            expires = expires,
            author = author
        )
    }

}
