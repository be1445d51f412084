/*
 * Contract for turning a JSON opening-hours payload into display text.
 */
package it.quanolio.shopping.util.open_hours

interface IOpenHoursFormatter {
    fun formatOpeningHours(json: String?): String
}
