package it.quanolio.shopping.ui.rows.types.activities.list.view

import com.airbnb.epoxy.l0_2

/**
 * The initializer runs on ActivitiesListItem_ before it is added, so attributes are set first.
 */
inline fun l0_2.activitiesListItem(modelInitializer: ActivitiesListItemBuilder.() -> Unit) {
    add(ActivitiesListItem_().apply {
        modelInitializer()
    })
}
