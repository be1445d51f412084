/*
 * Lets a ModelCollector build each of the two competition models by creating its
 * underscore-suffixed class, applying the initializer and then adding it.
 */
package it.quanolio.shopping.ui.rows.types.competitions

import com.airbnb.epoxy.ModelCollector

inline fun ModelCollector.competitionRowSingleItem(modelInitializer: CompetitionRowSingleItemBuilder.() -> Unit) {
    add(CompetitionRowSingleItem_().apply {
        modelInitializer()
    })
}
inline fun ModelCollector.competitionsRowListItem(modelInitializer: CompetitionsRowListItemBuilder.() -> Unit) {
    add(CompetitionsRowListItem_().apply {
        modelInitializer()
    })
}
