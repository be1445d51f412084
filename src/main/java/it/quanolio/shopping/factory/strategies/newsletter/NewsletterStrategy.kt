/*
 * Exposes one newsletter configuration, either enabled with text or disabled.
 */
package it.quanolio.shopping.factory.strategies.newsletter

interface NewsletterStrategy {
    val config: NewsletterConfig
}
