/*
 * Tags a plural lookup as uncounted, which takes the other form, or counted, whose amount is the
 * absolute value of the given number; each NonCounted instance equals only itself.
 */
package it.quanolio.shopping.util.pluralization

sealed class PluralType {
    class NonCounted : PluralType() {
        override fun hashCode(): Int {
            return System.identityHashCode(this)
        }

        override fun equals(other: Any?): Boolean {
            return this === other
        }
    }

    class Counted(private val rawAmount: Int) : PluralType() {
        val amount: Int
            get() = Math.abs(rawAmount)
    }
}
