package it.quanolio.shopping.model

import it.quanolio.androidsdk.models.Shop

/**
 * A shop with details opens them; one without details but with active posts opens its posts;
 * otherwise nothing opens.
 */
class ShopNavigator(private val shop: Shop) {

    fun navResult(): NavResult = when {
        shop.hasDetails() -> NavResult.DETAILS
        shop.hasActivePosts() -> NavResult.POSTS
        else -> NavResult.NONE
    }
}

/**
 * True when the details screen has something to show beyond the name and logo: a description,
 * opening hours, a phone number, an email address, a homepage, a Facebook page or a place on the
 * map.
 */
fun Shop.hasDetails(): Boolean =
    listOf(description, hours, phone, email, homepage, facebook, locationId).any { !it.isNullOrBlank() }

fun Shop.hasActivePosts(): Boolean = activePosts.isNotEmpty()
