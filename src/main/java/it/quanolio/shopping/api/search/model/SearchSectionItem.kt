/*
 * A search hit row; its view type is the ordinal of its result type.
 */
package it.quanolio.shopping.api.search.model

data class SearchSectionItem(val id: Int, val type: SearchResultType, val title: String, val thumbnail: String?) : SearchListItem {

    override fun getViewType(): Int {
        return type.ordinal
    }
}
