/*
 * Static entry point for localized plural words: each function looks up one fixed word's form for
 * a PluralType, using the shared locale if set or the device default otherwise.
 */
package it.quanolio.shopping.util.pluralization

import it.quanolio.shopping.util.resource.IResourceProvider

import java.util.Locale

sealed class Plural {
    companion object {
        /**
         * Read by PluralString.getString; while null, strings come from the application context
         * instead.
         */
        var resourceProvider: IResourceProvider? = null
        var locale: Locale? = null

        fun days(pluralType: PluralType): String {
            return PluralWord.Days.getPluralForm(pluralType, locale)
        }

        fun hours(pluralType: PluralType): String {
            return PluralWord.Hours.getPluralForm(pluralType, locale)
        }

        fun minutes(pluralType: PluralType): String {
            return PluralWord.Minutes.getPluralForm(pluralType, locale)
        }

        fun points(pluralType: PluralType): String {
            return PluralWord.Points.getPluralForm(pluralType, locale)
        }
    }
}
