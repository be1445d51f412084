package it.quanolio.shopping.ui.search.adapter.common

import it.quanolio.shopping.api.search.model.SearchSectionItem

/**
 * Told when the action of a search result row (a shop's follow button) is tapped.
 */
interface SearchItemActionClickListener {
    fun itemActionClicked(item: SearchSectionItem)
}
