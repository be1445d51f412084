/*
 * Creates a holder with its inflated row layout for a view type. View type -1 gives a section
 * header, the shops ordinal gives ShopVH, and the posts, prizes, activities and films ordinals
 * share SimpleSearchVH.
 */
package it.quanolio.shopping.ui.search.adapter.viewholder.common

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import it.quanolio.shopping.R
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.ui.search.adapter.viewholder.HeaderVH
import it.quanolio.shopping.ui.search.adapter.viewholder.ShopVH
import it.quanolio.shopping.ui.search.adapter.viewholder.SimpleSearchVH

class SearchViewHolderFactory {

    /**
     * Rows are inflated with attachToRoot false because RecyclerView attaches them itself, while
     * passing parent still applies the root layout params.
     */
    fun makeViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        -1 -> HeaderVH(LayoutInflater.from(parent.context)
                .inflate(R.layout.search_section_header_item, parent, false))
        SearchResultType.shops.ordinal -> ShopVH(LayoutInflater.from(parent.context)
                .inflate(R.layout.shops_list_item, parent, false))
        SearchResultType.posts.ordinal, SearchResultType.prizes.ordinal, SearchResultType.activities.ordinal,
        SearchResultType.films.ordinal ->
            SimpleSearchVH(LayoutInflater.from(parent.context)
                    .inflate(R.layout.search_simple_item, parent, false))
        else -> TODO("NOT IMPLEMENTED EXCEPTION")
    }
}
