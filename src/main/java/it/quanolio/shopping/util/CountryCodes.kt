/*
 * Reads the country entries string array from app resources and takes single comma-separated
 * fields out of one entry.
 */
package it.quanolio.shopping.util

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R

object CountryCodes {

    fun getCountryCodesAndNames(): List<String> =
        QuanolioApplication.getAppContext().resources.getStringArray(R.array.country_codes_and_names).toList()

    /**
     * Splits at commas, drops trailing empty pieces and picks by position: for "a,b,c" the short
     * name is a, the full name b and the code c. An entry with fewer pieces throws
     * ArrayIndexOutOfBoundsException.
     */
    fun getPropertyFromCountryRes(countryRes: String, property: CountryCodeProperty): String {
        val data = countryRes.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return when(property) {
            CountryCodeProperty.COUNTRY_NAME_SHORT -> data[0]
            CountryCodeProperty.COUNTRY_NAME_FULL -> data[1]
            CountryCodeProperty.COUNTRY_CODE -> data[2]
        }
    }

    enum class CountryCodeProperty {
        COUNTRY_NAME_SHORT, COUNTRY_NAME_FULL, COUNTRY_CODE
    }
}
