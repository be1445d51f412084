/*
 * Checks how JSONFormattedTextHours turns a shop's hours JSON into display text and what it does
 * with the inline row. shop builds a Shop by serialising a map with Gson and reading it back, so
 * the hours string lands in the model's hours field. Koin is stopped and restarted with only a
 * plain Gson single before the strategy is built. This clears any context left by another test.
 */
package it.quanolio.shopping.factory.strategies.ui.shopopeninghours

import android.app.Application
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import org.robolectric.RuntimeEnvironment

import com.google.gson.Gson

import it.quanolio.androidsdk.models.Shop

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JSONFormattedTextHoursTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * Gson skips null map values by default, so shop(null) gives a Shop whose hours stay null.
     */
    private fun shop(hours: String?): Shop = Gson().fromJson(Gson().toJson(mapOf("hours" to hours)), Shop::class.java)

    @Test
    fun neighbouringDaysWithTheSameHoursShareALineClosedDaysSaySoAndTheInlineRowStaysHidden() {
        stopKoin()
        startKoin { modules(module { single { Gson() } }) }
        val context = RuntimeEnvironment.getApplication()
        val strategy = JSONFormattedTextHours(context)
        val weekdays = """{"open": "09:00", "close": "20:00"}"""
        // Monday to Friday share one opening range, Saturday has its own, and Sunday is absent
        // from the JSON.
        val shop = shop("""{"mon": $weekdays, "tue": $weekdays, "wed": $weekdays, "thu": $weekdays, "fri": $weekdays,
            "sat": {"open": "10:00", "close": "18:00"}}""")

        // Neighbouring days with identical hours merge into one "Monday - Friday" line, Saturday
        // stands alone, and Sunday, missing from the JSON, is printed as Closed.
        assertEquals("Monday - Friday: 09:00 - 20:00\nSaturday: 10:00 - 18:00\nSunday: Closed", strategy.formattedText(shop))
        // With no hours at all the result is null, not a week of Closed lines.
        assertNull(strategy.formattedText(shop(null)))

        val row = LinearLayout(context)
        strategy.setOpeningHours(shop, TextView(context), row)
        // The row passed as the third argument ends up GONE even though the shop has hours.
        assertEquals(View.GONE, row.visibility)
    }
}
