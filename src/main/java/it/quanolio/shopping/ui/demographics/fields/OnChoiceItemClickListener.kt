/*
 * Callback receiving the string of a tapped choice item.
 */
package it.quanolio.shopping.ui.demographics.fields

interface OnChoiceItemClickListener {
    fun onChoiceItemClicked(choice: String)
}
