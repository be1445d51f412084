/*
 * Sealed model for the search category chips. A Category has a separate key and display value,
 * while All uses its name for both. Only selected is mutable. copy() returns a new instance, so
 * the adapter can change selection without altering the list it diffs against.
 */
package it.quanolio.shopping.ui.map.panels.search

sealed class MapSearchCategory(
        open val name: String,
        open val value: String,
        open var selected: Boolean) {

    abstract fun copy(): MapSearchCategory

    data class Category(override val name: String,
                        override val value: String,
                        override var selected: Boolean = false) : MapSearchCategory(name, value, selected) {

        override fun copy(): MapSearchCategory {
            return copy(name = name, value = value, selected = selected)
        }
    }

    data class All(override val name: String,
                   override var selected: Boolean = false) : MapSearchCategory(name, name, selected) {

        override fun copy(): MapSearchCategory {
            return copy(name = name, selected = selected)
        }
    }
}
