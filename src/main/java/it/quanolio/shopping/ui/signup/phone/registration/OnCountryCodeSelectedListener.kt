/*
 * Told when a country code is chosen, with that code as text.
 */
package it.quanolio.shopping.ui.signup.phone.registration

interface OnCountryCodeSelectedListener {
    fun onCountryCodeSelected(countryCode: String)
}
