/*
 * The child row shown beneath a region header when it is expanded. It carries that region's
 * description and binds it into a QRRegionExpandedViewHolder built from the expanded-item layout.
 */
package it.quanolio.shopping.ui.qr.list.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractSectionableItem
import eu.davidea.flexibleadapter.items.IFlexible

import it.quanolio.shopping.R

/**
 * collapsedItem is passed to the superclass as this item's section header, which links the child
 * to the QRRegionHeaderItem it sits under. As a data class, its equality covers both the
 * description and that header.
 */
data class QRRegionExpandedItem(val description: String?,
                                val collapsedItem: QRRegionHeaderItem) : AbstractSectionableItem<QRRegionExpandedViewHolder, QRRegionHeaderItem>(collapsedItem) {

    override fun bindViewHolder(
            adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
            holder: QRRegionExpandedViewHolder?,
            position: Int,
            payloads: MutableList<Any>?
    ) {
        // A null holder skips binding. A null description is passed through unchanged for the
        // holder's helper to deal with.
        holder?.bind(description)
    }

    override fun createViewHolder(
            view: View,
            adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>
    ): QRRegionExpandedViewHolder = QRRegionExpandedViewHolder(view, adapter)

    override fun getLayoutRes() = R.layout.qr_regions_list_item_expanded
}
