/*
 * Holds the six CLDR-style plural forms a word supplies and resolves string resources through
 * Plural's provider, falling back to the app context.
 */
package it.quanolio.shopping.util.pluralization

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.util.resource.IResourceProvider

interface PluralString {
    val zero: String
    val one: String
    val two: String
    val few: String
    val many: String
    val other: String

    fun getString(stringRes: Int): String = Plural.resourceProvider?.getString(stringRes)
        ?: QuanolioApplication.getAppContext().getString(stringRes)
}
