package it.quanolio.shopping.domain.common.model

/**
 * Marker for the kinds of alert dialog a screen shows; each screen has its own enum.
 */
interface DialogType
