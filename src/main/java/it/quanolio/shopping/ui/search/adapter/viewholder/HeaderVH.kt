/*
 * Holds a section header row and shows the header's type text as its title.
 */
package it.quanolio.shopping.ui.search.adapter.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import it.quanolio.shopping.R
import it.quanolio.shopping.api.search.model.SearchSectionHeader

class HeaderVH(private val mView: View) : RecyclerView.ViewHolder(mView) {

    fun bind(item: SearchSectionHeader) {
        mView.findViewById<TextView>(R.id.section_header_title).text = item.type
    }

}
