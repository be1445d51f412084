/*
 * Shows malls as a list of names and reports a tapped row as that mall's id through clickListener.
 * onCreateViewHolder inflates a row and caches its name view in ViewHolder, and onBindViewHolder
 * fills that view from dataSet at the given position.
 */
package it.quanolio.shopping.ui.mall.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import it.quanolio.shopping.R

class MallSelectorAdapter(
    private val dataSet: List<MallSelectorItem>,
    private val clickListener: (Int) -> Unit
) :
    RecyclerView.Adapter<MallSelectorAdapter.ViewHolder>() {

    override fun getItemCount() = dataSet.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = dataSet[position]
        viewHolder.textView.text = item.mallName
        // The listener is set again on every bind, so a recycled row reports the id of the item
        // now bound to it, not the item it first showed.
        viewHolder.itemView.setOnClickListener { clickListener(item.mallId) }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.mall_list_item, viewGroup, false)

        return ViewHolder(view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(R.id.mall_name)
    }

}
