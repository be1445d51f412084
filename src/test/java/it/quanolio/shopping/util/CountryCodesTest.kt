/*
 * Checks that the first entry of the country list yields its code, name and calling code, one
 * value per CountryCodeProperty in declaration order. The test runs under QuanolioApplication and
 * stops Koin afterwards, so a later test can start its own.
 */
package it.quanolio.shopping.util

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.util.CountryCodes.CountryCodeProperty
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class CountryCodesTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun eachCountryEntryGivesItsNamesAndCallingCode() {
        // Hungary is expected to be the first entry of the list.
        val hungary = CountryCodes.getCountryCodesAndNames().first()

        // values() keeps declaration order, so the expected list fixes the order of the properties
        // as code, name and calling code.
        assertEquals(
            listOf("HU", "Hungary", "+36"),
            CountryCodeProperty.values().map { CountryCodes.getPropertyFromCountryRes(hungary, it) }
        )
    }
}
