/*
 * Exposes the current moment as a Calendar behind a swappable interface.
 */
package it.quanolio.shopping.ui.home.check_in.modal.util

import java.util.Calendar

interface ITimeProvider {
    val today: Calendar
}
