/*
 * Base holder for section items: bind records the current item and the click listener reads it
 * when tapped, so subclasses must call super.bind.
 */
package it.quanolio.shopping.ui.search.adapter.viewholder.common

import android.view.View

import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView

import it.quanolio.shopping.api.search.model.SearchSectionItem
import it.quanolio.shopping.ui.search.adapter.common.SearchItemClickListener

abstract class SearchSectionItemVH(val mView: View) : RecyclerView.ViewHolder(mView) {

    internal var currentItem: SearchSectionItem? = null

    @CallSuper
    open fun bind(newItem: SearchSectionItem) {
        currentItem = newItem
    }

    fun setOnItemClickListener(listClickListener: SearchItemClickListener) {
        // The lambda reads currentItem at click time, so it stays correct after rebinding and does
        // nothing before the first bind.
        mView.setOnClickListener {
            currentItem?.let { listClickListener.itemClicked(it) }
        }
    }
}
