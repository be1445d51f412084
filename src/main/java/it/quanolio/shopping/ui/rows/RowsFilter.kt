/*
 * Removes unknown rows and single rows that hold an unknown item. It then strips unknown items
 * from list rows and drops list rows left empty, unless they are POSTS rows.
 */
package it.quanolio.shopping.ui.rows

import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType

internal object RowsFilter : IRowsFilter {
    override fun filterInvalidRows(unfilteredRows: List<Row>): List<Row> = unfilteredRows
            .filterNot { it is Row.Unknown }
            .filterNot { it is Row.Single && it.item == RowItem.Unknown }
            .map {
                if (it is Row.List) {
                    // removeAll changes the list row's items in place, so the caller's Row.List
                    // objects are changed as well.
                    it.items.removeAll { item -> item is RowItem.Unknown }
                }
                it
            }
            .filterNot { it is Row.List && it.rowType != RowType.POSTS && it.items.isEmpty() }
}
