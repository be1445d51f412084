/*
 * UI event that carries a new value for the profile field named by key.
 */
package it.quanolio.shopping.ui.demographics

import it.quanolio.shopping.ui.common.event.UiEvent

data class ProfileFieldChangeEvent(val key: String, val value: String) : UiEvent
