/*
 * ModelCollector extensions that let a controller declare description and follow-shop rows as
 * builder blocks; each one creates the model, applies the caller's initializer to it, then adds
 * it.
 */
package it.quanolio.shopping.ui.home.follow_more_shops

import com.airbnb.epoxy.ModelCollector

fun ModelCollector.descriptionListItem(modelInitializer: DescriptionListItemBuilder.() -> Unit) {
    add(
            DescriptionListItem_().apply {
                modelInitializer()
            }
    )
}

fun ModelCollector.followShopListItem(modelInitializer: FollowShopListItemBuilder.() -> Unit) {
    add(
            FollowShopListItem_().apply {
                modelInitializer()
            }
    )
}
