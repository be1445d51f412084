/*
 * Sealed choice: newsletter off, or on with a text resource.
 */
package it.quanolio.shopping.factory.strategies.newsletter

sealed class NewsletterConfig {
    data class Enabled(val textRes: Int) : NewsletterConfig()
    object Disabled : NewsletterConfig()
}
