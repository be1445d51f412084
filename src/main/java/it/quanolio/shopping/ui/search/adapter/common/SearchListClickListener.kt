package it.quanolio.shopping.ui.search.adapter.common

/**
 * Receives both row taps and row action taps of the search list.
 */
interface SearchListClickListener : SearchItemClickListener, SearchItemActionClickListener
