package it.quanolio.shopping.ui.rows

import androidx.annotation.VisibleForTesting
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType

/**
 * Changes POSTS rows in place and returns the same list. CallToAction is added only when no
 * loading placeholder is present and the row asks for it.
 */
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal fun List<Row.List>.addCallToActionToPostsIfNeeded(): List<Row.List> {

    for (item in this) {
        when (item.rowType) {
            RowType.POSTS -> {
                if (!item.items.any { it == RowItem.Post.loadingObject } && item.shouldShowCallToAction()) {
                    item.items.add(RowItem.CallToAction)
                }
            }
        }
    }
    return this
}
