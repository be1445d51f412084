/*
 * Turns a Calendar day-of-week number into a full or short display name.
 */
package it.quanolio.shopping.ui.home.check_in.modal.util

interface IDayNamesProvider {
    fun getDayName(day: Int): String
    fun getDayNameShort(day: Int): String
}
