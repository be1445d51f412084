package it.quanolio.shopping.api.search.model

import androidx.annotation.StringRes

import it.quanolio.shopping.R

/**
 * The kinds of search result; the names are the backend's "group" and "type" values, the
 * ordinals the list's item view types, and stringRes the title of the result's section.
 */
@Suppress("EnumEntryName")
enum class SearchResultType(@StringRes val stringRes: Int) {
    posts(R.string.search_section_posts),
    shops(R.string.search_section_shops),
    activities(R.string.search_section_activities),
    prizes(R.string.search_section_prizes),
    films(R.string.search_section_films),
    unknown(R.string.search_section_unknown)
}
