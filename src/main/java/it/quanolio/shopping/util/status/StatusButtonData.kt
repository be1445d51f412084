/*
 * Label and optional tap callback for the status panel's single action button.
 */
package it.quanolio.shopping.util.status

data class StatusButtonData(
    val text: String,
    val clickAction: (() -> Unit)? = null
)
