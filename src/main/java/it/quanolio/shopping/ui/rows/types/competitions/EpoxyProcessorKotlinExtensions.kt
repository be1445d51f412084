package it.quanolio.shopping.ui.rows.types.competitions

import com.airbnb.epoxy.l0_2

/**
 * Each initializer runs on the underscore class before add, so attributes are set before the model
 * is added.
 */
inline fun l0_2.competitionRowSingleItem(modelInitializer: CompetitionRowSingleItemBuilder.() -> Unit) {
    add(CompetitionRowSingleItem_().apply {
        modelInitializer()
    })
}
inline fun l0_2.competitionsRowListItem(modelInitializer: CompetitionsRowListItemBuilder.() -> Unit) {
    add(CompetitionsRowListItem_().apply {
        modelInitializer()
    })
}
