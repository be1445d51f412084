/*
 * Holds a location and an id, passed together to the rows interactor's cache and fetch methods.
 */
package it.quanolio.shopping.ui.rows

data class RowsDataUrlBundle(
        val location: String,
        val id: String
)
