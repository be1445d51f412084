package it.quanolio.shopping.ui.search.adapter.common

import it.quanolio.shopping.api.search.model.SearchSectionItem

/**
 * Told when a search result row is tapped.
 */
interface SearchItemClickListener {
    fun itemClicked(item: SearchSectionItem)
}
