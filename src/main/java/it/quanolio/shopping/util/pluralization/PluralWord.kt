/*
 * Gives four units (points, days, hours, minutes) a word for each of the six CLDR plural
 * categories, each read from an Android string resource. Each unit is a singleton that fills the
 * PluralString properties, and each property calls getString only the first time it is read.
 */
package it.quanolio.shopping.util.pluralization

import it.quanolio.shopping.R

/**
 * Being sealed, the four objects below are the only subtypes, so a when over PluralWord can cover
 * every case without an else branch.
 */
sealed class PluralWord : PluralString {

    /**
     * Each object sets its six properties the same way, differing only in the resource prefix, so
     * a new unit must supply all six categories.
     */
    object Points : PluralWord() {
        /**
         * LazyThreadSafetyMode.NONE uses no lock, so these properties should be read from one
         * thread; once read, the string is kept for the life of the object and getString is not
         * called again.
         */
        override val other: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.points_other) }
        override val zero: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.points_zero) }
        override val one: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.points_one) }
        override val two: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.points_two) }
        override val few: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.points_few) }
        override val many: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.points_many) }
    }

    object Days : PluralWord() {
        override val other: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.days_other) }
        override val zero: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.days_zero) }
        override val one: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.days_one) }
        override val two: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.days_two) }
        override val few: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.days_few) }
        override val many: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.days_many) }
    }

    object Hours : PluralWord() {
        override val other: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.hours_other) }
        override val zero: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.hours_zero) }
        override val one: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.hours_one) }
        override val two: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.hours_two) }
        override val few: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.hours_few) }
        override val many: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.hours_many) }
    }

    object Minutes : PluralWord() {
        override val other: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.minutes_other) }
        override val zero: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.minutes_zero) }
        override val one: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.minutes_one) }
        override val two: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.minutes_two) }
        override val few: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.minutes_few) }
        override val many: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.minutes_many) }
    }

}
