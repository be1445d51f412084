/*
 * Base holder that stores the item view Epoxy passes to bindView and lets subclasses declare view
 * properties with bind(id). Each property looks up its view by id on first read, caches it, and
 * throws IllegalStateException naming the id and property if no view matches. Reads must come
 * after bindView, because the stored view is lateinit.
 */
package it.quanolio.shopping.ui.rows.view_holder

import android.view.View
import com.airbnb.epoxy.EpoxyHolder
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

abstract class KotlinEpoxyHolder : EpoxyHolder() {

    private lateinit var view: View

    protected fun <V : View> bind(id: Int): ReadOnlyProperty<KotlinEpoxyHolder, V> =
        Lazy { holder: KotlinEpoxyHolder, prop ->
            holder.view.findViewById(id)
                ?: throw IllegalStateException("View ID $id for '${prop.name}' not found.")
        }

    override fun bindView(itemView: View) {
        view = itemView
    }

    private class Lazy<V> internal constructor(private val initializer: (KotlinEpoxyHolder, KProperty<*>) -> V) : ReadOnlyProperty<KotlinEpoxyHolder, V> {
        /**
         * The private EMPTY marker, rather than null, marks a property that has not been read yet,
         * so the lookup runs at most once.
         */
        private var value: Any? = EMPTY

        override fun getValue(thisRef: KotlinEpoxyHolder, property: KProperty<*>): V {
            @Suppress("UNCHECKED_CAST")
            if (value == EMPTY) {
                value = initializer(thisRef, property)
            }
            return value as V
        }

        @Suppress("ObjectPropertyName")
        private object EMPTY
    }
}
