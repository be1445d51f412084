/*
 * Holds one search response: its result group and its parsed items.
 */
package it.quanolio.shopping.api.search.model

data class SearchResult(val group: SearchResultType, val items: List<SearchSectionItem>)
