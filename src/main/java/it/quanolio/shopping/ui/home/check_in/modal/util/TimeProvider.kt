/*
 * Each read of today returns a new Calendar set to the current moment.
 */
package it.quanolio.shopping.ui.home.check_in.modal.util

import java.util.Calendar

class TimeProvider: ITimeProvider {

    override val today: Calendar
        get() = Calendar.getInstance()
}
