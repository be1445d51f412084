package it.quanolio.shopping.ui.common.state

/**
 * Marker for the states a presenter hands to its view.
 */
interface UiState
