/*
 * Renders a region header row and handles taps on it. bind fills in the name, picks the check-in
 * icon and its tint, and installs a click listener. For regions with a description, the listener
 * toggles expansion first and then reports the region and its expanded state to the callback.
 * Expansion state is not stored here but read from the adapter by position, and each toggle
 * rotates the arrow to match.
 */
package it.quanolio.shopping.ui.qr.list.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.ExpandableViewHolder

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.qr.list.QRRegionsListItem
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import it.quanolio.shopping.util.widgets.UIUtils

class QRRegionHeaderViewHolder(
    view: View,
    adapter: FlexibleAdapter<out IFlexible<*>>
) : ExpandableViewHolder(view, adapter, true) {

    private val regionName: TextView by lazy { itemView.findViewById<TextView>(R.id.region_name) }
    private val toggleIcon: ImageView by lazy { itemView.findViewById<ImageView>(R.id.expand_toggle_icon) }
    private val checkInStatusIcon: ImageView by lazy { itemView.findViewById<ImageView>(R.id.check_in_status_icon) }

    fun bind(
        qrRegionItem: QRRegionsListItem,
        clickAction: (QRRegionsListItem, Boolean) -> Unit
    ) {
        regionName.text = qrRegionItem.name
        // Only a null description hides the toggle. An empty or blank one still shows the arrow
        // and makes the row toggle on tap.
        if (qrRegionItem.description == null) {
            toggleIcon.gone()
            // With no description, a tap reports this row without toggling its expansion.
            itemView.setOnClickListener {
                clickAction(qrRegionItem, isExpanded())
            }
        } else {
            toggleIcon.show()
            itemView.setOnClickListener {
                toggleExpansion()
                // The state is read after toggleExpansion, so the callback receives the state
                // after the tap has been handled.
                clickAction(qrRegionItem, isExpanded())
            }
        }
        // This runs on every bind, so a recycled holder's arrow matches the expansion state of its
        // new position.
        updateToggleArrow()
        // Both branches set the drawable and the tint, so a recycled holder never keeps the
        // previous region's icon.
        if (qrRegionItem.isCheckedIn) {
            checkInStatusIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    itemView.context, R.drawable.checkin
                )
            )
            UIUtils.tintImageDrawable(checkInStatusIcon, R.color.action)
        } else {
            checkInStatusIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    itemView.context, R.drawable.no_checkin
                )
            )
            UIUtils.tintImageDrawable(checkInStatusIcon, R.color.medium)
        }
    }

    /**
     * This is overridden so that any expansion change made through this holder, not just the tap
     * set up in bind, also rotates the arrow.
     */
    override fun toggleExpansion() {
        super.toggleExpansion()
        updateToggleArrow()
    }

    private fun updateToggleArrow() {
        // The arrow animates to 0 degrees when expanded and to 180 degrees when collapsed. A
        // rebind with no state change therefore ends at the same angle.
        toggleIcon.animate()
            .rotation(if (isExpanded()) 0f else 180f)
    }

    /**
     * This relies on flexibleAdapterPosition, so the answer is meaningful only while the holder is
     * bound to a valid position.
     */
    private fun isExpanded() = mAdapter.isExpanded(flexibleAdapterPosition)
}
