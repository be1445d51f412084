/*
 * Shared list UI events plus a day-button click carrying its DateButtonModel.
 */
package it.quanolio.shopping.ui.rows.common

import it.quanolio.shopping.ui.home.movies.common.DateButtonModel

sealed class FilmsListUiEvents : AllListUiEvents() {
    data class DaysItemClicked(val buttonModel: DateButtonModel) : FilmsListUiEvents()
}
