/*
 * Wraps category headers in a FlexibleAdapter and offers one event subject that the view holders
 * push their click events into.
 */
package it.quanolio.shopping.ui.shops.viper.view.adapter

import io.reactivex.subjects.PublishSubject
import eu.davidea.flexibleadapter.FlexibleAdapter
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.shops.viper.view.adapter.model.CategoryItem

class CategoryAdapter(private val items: MutableList<CategoryItem>) :
        FlexibleAdapter<CategoryItem>(items, null, true) {

    val adapterEvents: PublishSubject<UiEvent> = PublishSubject.create()

    /**
     * True if any category in the stored list is expanded; an empty list gives false.
     */
    fun hasExpandedItems(): Boolean =
            items.map { it.isExpanded }.any { it }

    fun updateList(items: List<CategoryItem>) {
        this.items.clear()
        this.items.addAll(items)
        updateDataSet(items)
    }
}
