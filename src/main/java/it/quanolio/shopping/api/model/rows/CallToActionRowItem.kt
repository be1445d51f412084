/*
 * Contract for row types that decide whether a call-to-action shows.
 */
package it.quanolio.shopping.api.model.rows

interface CallToActionRowItem {
    fun shouldShowCallToAction(): Boolean
}
