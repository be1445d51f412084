/*
 * Checks that opening hours JSON becomes one line per weekday, starting on Monday.
 */
package it.quanolio.shopping.util.open_hours

import org.robolectric.RuntimeEnvironment
import com.google.gson.Gson
import it.quanolio.shopping.util.resource.ResourceProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OpenHoursFormatterTest {

    private val formatter = OpenHoursFormatter(Gson(), ResourceProvider(RuntimeEnvironment.getApplication()))

    @Test
    fun weekIsListedFromMondayWithMissingDaysClosed() {
        // Tuesday to Thursday and Saturday are absent and Sunday is null; both cases print Closed,
        // and every line, the last one included, ends in a newline.
        val hours = """{"mon": {"open": "10:00", "close": "21:00"}, "fri": {"open": "10:00", "close": "22:00"}, "sun": null}"""

        assertEquals(
            "Monday: 10:00 - 21:00\nTuesday: Closed\nWednesday: Closed\nThursday: Closed\n" +
                "Friday: 10:00 - 22:00\nSaturday: Closed\nSunday: Closed\n",
            formatter.formatOpeningHours(hours)
        )
        // Null input gives an empty string.
        assertEquals("", formatter.formatOpeningHours(null))
    }
}
