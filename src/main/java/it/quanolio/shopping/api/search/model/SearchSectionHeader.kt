/*
 * A section title row; its view type -1 never clashes with an item ordinal.
 */
package it.quanolio.shopping.api.search.model

data class SearchSectionHeader(val type: String) : SearchListItem {

    override fun getViewType(): Int {
        return -1
    }
}
