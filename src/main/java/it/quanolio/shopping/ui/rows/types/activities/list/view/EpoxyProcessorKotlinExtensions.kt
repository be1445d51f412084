/*
 * Lets a ModelCollector build an ActivitiesListItem_ through the initializer and add it.
 */
package it.quanolio.shopping.ui.rows.types.activities.list.view

import com.airbnb.epoxy.ModelCollector

inline fun ModelCollector.activitiesListItem(modelInitializer: ActivitiesListItemBuilder.() -> Unit) {
    add(ActivitiesListItem_().apply {
        modelInitializer()
    })
}
