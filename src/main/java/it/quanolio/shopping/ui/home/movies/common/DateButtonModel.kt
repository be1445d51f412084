/*
 * Holds one date with its two display texts and a changeable selection flag.
 */
package it.quanolio.shopping.ui.home.movies.common

import java.util.Date

class DateButtonModel(val date: Date, val dateString: String, val dayString: String, var selected: Boolean = false)
