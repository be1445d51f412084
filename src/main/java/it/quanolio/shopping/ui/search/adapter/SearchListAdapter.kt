/*
 * Shows search results in a RecyclerView as one list built from two sections held in separate
 * backing lists, with primary items first and related items after them. Callers pass a whole new
 * section to displayPrimary or displayRelated. Each one diffs the old list against the new one
 * with ResultDiffCallback, sends the change notifications, then replaces the backing list. Related
 * notifications are shifted by the current primary size, so when both sections change, the primary
 * one should be updated first. Holders come from SearchViewHolderFactory by item view type, and
 * the shared click listener is wired into section item holders at bind time.
 */
package it.quanolio.shopping.ui.search.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

import it.quanolio.shopping.api.search.model.SearchListItem
import it.quanolio.shopping.api.search.model.SearchSectionHeader
import it.quanolio.shopping.api.search.model.SearchSectionItem
import it.quanolio.shopping.ui.search.adapter.common.SearchListClickListener
import it.quanolio.shopping.ui.search.adapter.viewholder.HeaderVH
import it.quanolio.shopping.ui.search.adapter.viewholder.ShopVH
import it.quanolio.shopping.ui.search.adapter.viewholder.common.SearchSectionItemVH
import it.quanolio.shopping.ui.search.adapter.viewholder.common.SearchViewHolderFactory

class SearchListAdapter(private val listClickListener: SearchListClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Diffs two snapshots of a single section for DiffUtil, so every position it sees is local to
     * that section.
     */
    class ResultDiffCallback(private val oldList: List<SearchListItem>,
                             private val newList: List<SearchListItem>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        /**
         * Section items count as the same entry when both id and type match, so an edited item is
         * reported as changed rather than removed and reinserted. Any other pair, such as two
         * headers or a header against an item, falls back to equals.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                if (oldList[oldItemPosition] is SearchSectionItem && newList[newItemPosition] is SearchSectionItem)
                    (oldList[oldItemPosition] as SearchSectionItem).id == (newList[newItemPosition] as SearchSectionItem).id &&
                            (oldList[oldItemPosition] as SearchSectionItem).type == (newList[newItemPosition] as SearchSectionItem).type
                else oldList[oldItemPosition] == newList[newItemPosition]

        /**
         * Decides whether a matched entry needs a change notification, using full equals.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                oldList[oldItemPosition] == newList[newItemPosition]
    }

    /**
     * Backing list of the first section; its size is the offset added to every related position.
     */
    private val primaryResult: MutableList<SearchListItem> = mutableListOf()
    private val relatedResult: MutableList<SearchListItem> = mutableListOf()

    private val viewHolderFactory: SearchViewHolderFactory = SearchViewHolderFactory()

    private fun getDiffResult(oldList: List<SearchListItem>, newList: List<SearchListItem>):
            DiffUtil.DiffResult {
        return DiffUtil.calculateDiff(ResultDiffCallback(oldList, newList))
    }

    private fun refreshList(target: MutableList<SearchListItem>,
                            items: List<SearchListItem>) {
        target.clear()
        target.addAll(items)
    }

    /**
     * Primary is cleared first, so when related removals are dispatched the offset is already
     * zero, which matches related items that now start at position 0.
     */
    fun clearAllItems() {
        displayPrimary(listOf())
        displayRelated(listOf())
    }

    fun displayPrimary(newSection: List<SearchListItem>) {
        // The diff must run against the old contents, so the list is replaced only after
        // notifications are sent; refreshing first would compare the new list with itself and
        // report nothing.
        getDiffResult(primaryResult, newSection).dispatchUpdatesTo(this)
        refreshList(primaryResult, newSection)
    }

    fun displayRelated(newSections: List<SearchListItem>) {
        // Related items follow the primary ones, so positions are shifted by the primary count.
        getDiffResult(relatedResult, newSections).dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onChanged(position: Int, count: Int, payload: Any?) {
                notifyItemRangeChanged(position + primaryResult.size, count, payload)
            }

            override fun onInserted(position: Int, count: Int) {
                // Example: with 3 primary items, an insert of 2 at related position 0 becomes
                // notifyItemRangeInserted(3, 2).
                notifyItemRangeInserted(position + primaryResult.size, count)
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
                notifyItemMoved(fromPosition + primaryResult.size, toPosition + primaryResult.size)
            }

            override fun onRemoved(position: Int, count: Int) {
                notifyItemRangeRemoved(position + primaryResult.size, count)
            }
        })
        refreshList(relatedResult, newSections)
    }


    override fun getItemCount(): Int = primaryResult.size + relatedResult.size

    override fun getItemId(position: Int): Long {
        // The id is the item's hashCode, so equal items get equal ids.
        return if (position < primaryResult.size) primaryResult[position].hashCode().toLong()
        else relatedResult[position - primaryResult.size].hashCode().toLong()
    }

    /**
     * Example with 4 primary items: position 2 reads primary[2] and position 5 reads related[1].
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < primaryResult.size) primaryResult[position].viewType
        else relatedResult[position - primaryResult.size].viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: SearchListItem =
                if (position < primaryResult.size) primaryResult[position]
                else relatedResult[position - primaryResult.size]
        // Holders are matched by class, not by view type, and a holder of neither class is left
        // unbound.
        when {
            holder is HeaderVH -> {
                holder.bind(item as SearchSectionHeader)
            }
            holder is SearchSectionItemVH -> {
                holder.bind(item as SearchSectionItem)
                // One listener object serves as both the item click and the shop action click
                // listener.
                holder.setOnItemClickListener(listClickListener)
                if (holder is ShopVH) {
                    holder.setOnActionClickListener(listClickListener)
                }
            }
        }
    }

    /**
     * The viewType here is the value getItemViewType returned, which is the item's own viewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return viewHolderFactory.makeViewHolder(parent, viewType)
    }
}
