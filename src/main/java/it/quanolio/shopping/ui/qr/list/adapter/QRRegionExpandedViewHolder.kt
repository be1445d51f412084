/*
 * Holds the description view of an expanded row and fills it each time
 * QRRegionExpandedItem.bindViewHolder calls bind.
 */
package it.quanolio.shopping.ui.qr.list.adapter

import android.view.View
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

import it.quanolio.shopping.util.setTextAndShowIfNotBlank

class QRRegionExpandedViewHolder(
    view: View,
    adapter: FlexibleAdapter<out IFlexible<*>>
) : FlexibleViewHolder(view, adapter) {

    /**
     * The view is looked up on first access, so the search runs once per holder rather than on
     * every bind.
     */
    private val descriptionTV: TextView by lazy {
        // The ID is taken from it.quanolio.westend.R, not it.quanolio.shopping.R.
        itemView.findViewById<TextView>(it.quanolio.westend.R.id.description)
    }

    fun bind(description: String?) {
        descriptionTV.setTextAndShowIfNotBlank(description)
    }
}
