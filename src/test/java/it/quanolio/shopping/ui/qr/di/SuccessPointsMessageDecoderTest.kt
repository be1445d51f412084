/*
 * Checks that SuccessPointsMessageDecoder replaces a "[POINTS=n]" marker with the word for n
 * points. Plural's static resource provider and locale are set to the app's resources and English
 * for the test. tearDown clears them so no later test sees them.
 */
package it.quanolio.shopping.ui.qr.di

import android.app.Application

import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.resource.ResourceProvider

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SuccessPointsMessageDecoderTest {

    @After
    fun tearDown() {
        Plural.resourceProvider = null
        Plural.locale = null
    }

    @Test
    fun thePointsMarkerBecomesThePointsWordForItsCount() {
        Plural.resourceProvider = ResourceProvider(RuntimeEnvironment.getApplication())
        Plural.locale = Locale.ENGLISH
        // Built after Plural is configured, since decoding needs its resources and locale.
        val decoder = SuccessPointsMessageDecoder()
        assertEquals("You checked in at Food court and got 5 points.",
            decoder.decodeSuccessMessage("You checked in at Food court and got 5 [POINTS=5]."))
        // A count of 1 selects the singular "point".
        assertEquals("Thank you! You got 1 point.", decoder.decodeSuccessMessage("Thank you! You got 1 [POINTS=1]."))
        // A message without a marker, or with a count that is no Int, is shown as it came.
        assertEquals("Your profile was updated.", decoder.decodeSuccessMessage("Your profile was updated."))
        // 99999999999 is larger than Int.MAX_VALUE (2147483647), so the count does not parse and
        // the text stays as it came.
        assertEquals("Got [POINTS=99999999999]", decoder.decodeSuccessMessage("Got [POINTS=99999999999]"))
    }
}
