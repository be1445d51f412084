/*
 * Contract that returns a row list with its invalid rows removed.
 */
package it.quanolio.shopping.ui.rows

import it.quanolio.shopping.api.model.rows.Row

interface IRowsFilter {
    fun filterInvalidRows(unfilteredRows: List<Row>): List<Row>
}
