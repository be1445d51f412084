package it.quanolio.shopping.ui.common.event

/**
 * Marker for the events a view sends to its presenter.
 */
interface UiEvent
