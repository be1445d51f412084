/*
 * Models a collapsible region row. It holds one QRRegionsListItem and a click callback, and on
 * every bind hands both to a QRRegionHeaderViewHolder, which wires the tap behaviour. Its
 * sub-items are typed as QRRegionExpandedItem.
 */
package it.quanolio.shopping.ui.qr.list.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractExpandableHeaderItem
import eu.davidea.flexibleadapter.items.IFlexible

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.qr.list.QRRegionsListItem

/**
 * Equality and hash come from both properties. Kotlin lambdas compare by instance, so two headers
 * for the same region built with separate callback lambdas are unequal.
 */
data class QRRegionHeaderItem(
        private val qrRegionItem: QRRegionsListItem,
        private val clickAction: (QRRegionsListItem, Boolean) -> Unit
) : AbstractExpandableHeaderItem<QRRegionHeaderViewHolder, QRRegionExpandedItem>() {

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: QRRegionHeaderViewHolder?,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        // This runs on every rebind, so the listener and icons are reset for the region now at
        // this position.
        holder?.bind(qrRegionItem, clickAction)
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>
    ): QRRegionHeaderViewHolder = QRRegionHeaderViewHolder(view, adapter)

    override fun getLayoutRes() = R.layout.qr_regions_list_item_header
}
