/*
 * Shows a list of tier models as rows, each with a name and a circular icon, and reports the id of
 * a tapped tier to the given click listener. onCreateViewHolder inflates a row, and TierVH keeps
 * its two child views; onBindViewHolder fills those views from the model at that position and sets
 * up the click. The item list is fixed when the adapter is built, so new data needs a new adapter.
 */
package it.quanolio.shopping.ui.tiers.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.tiers.TierIconCircle
import it.quanolio.shopping.ui.tiers.model.TiersListModel

class TierListAdapter(
    private val items: List<TiersListModel>,
    private val clickListener: TierListClickListener
) :
    RecyclerView.Adapter<TierListAdapter.TierVH>() {

    override fun getItemCount() = items.size

    override fun getItemId(position: Int) = position.toLong()

    /*
    TODO: change to submitList to make animation on the item placement change
     */
    override fun onBindViewHolder(holder: TierVH, position: Int) {
        val tier = items[position]
        holder.bind(tier)
        // The listener is set again on every bind, so a recycled row reports the tier it now
        // shows.
        holder.itemView.setOnClickListener { clickListener.onTierItemCLicked(tier.id)}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TierVH {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.tier_horizontal_list_item,
            parent,
            false
        )
        return TierVH(view)
    }

    inner class TierVH(view: View) : RecyclerView.ViewHolder(view) {
        val tierIcon: TierIconCircle = view.findViewById(R.id.tierIconCircle)
        val tierName: TextView = view.findViewById(R.id.tierName)

        fun bind(data: TiersListModel) {
            tierName.text = data.name
            tierIcon.setTierIcon(data.icon)
        }
    }
}
