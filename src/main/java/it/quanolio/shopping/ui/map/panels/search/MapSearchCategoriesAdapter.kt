/*
 * Shows map search categories as checkable rows with a single selection, and publishes every
 * selection through categorySelected. setCategories replaces the list and resets the selection to
 * the first entry, which also emits it. A click builds a copied list with only the clicked entry
 * selected, diffs it against the current list, then swaps it in.
 */
package it.quanolio.shopping.ui.map.panels.search

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.ui.rows.types.rewards.list.view.RewardCategoryView

class MapSearchCategoriesAdapter : RecyclerView.Adapter<MapSearchCategoriesAdapter.CategoryViewHolder>() {

    private val categories: MutableList<MapSearchCategory> = mutableListOf()

    /**
     * PublishSubject does not replay, so a subscriber added after setCategories misses the initial
     * "All" emission.
     */
    val categorySelected: PublishSubject<MapSearchCategory> = PublishSubject.create<MapSearchCategory>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val context = parent.context
        val view = RewardCategoryView(context)

        return CategoryViewHolder(view)
    }

    override fun getItemCount(): Int =
            categories.size

    /**
     * The id comes from the data-class hash, which includes the selected flag.
     */
    override fun getItemId(position: Int): Long {
        return categories[position].hashCode().toLong()
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {

        val category = categories[position]

        holder.buttonView.apply {

            categoryName = category.value
            setChecked(category.selected)

            setOnClickListener {
                //Reset category to 'unselected'
                val newValues = categories.map {
                    // Copies keep the current entries unchanged for the diff; flipping flags in
                    // place would make old and new lists equal, and DiffUtil would report no
                    // change.
                    it.copy().also { cat -> cat.selected = false }
                }

                //Select 'clicked' category
                newValues[position].selected = true

                //Reassign to adapter category list
                updateCategoriesSelection(newValues)

                //Propagate item selection
                categorySelected.onNext(newValues[position])
            }

        }
    }

    private fun updateCategoriesSelection(newValues: List<MapSearchCategory>) {

        // The diff must run before categories is cleared, because the callback reads that same
        // list as its old side. Example: old [All*, Food], click Food, new [All, Food*]: names
        // match, contents differ at both positions, so two rows rebind.
        val diffCallback = ResultDiffCallback(categories, newValues)
        val result = DiffUtil.calculateDiff(diffCallback)
        result.dispatchUpdatesTo(this)

        categories.clear()
        categories.addAll(newValues)
    }

    inner class CategoryViewHolder(view: RewardCategoryView) : RecyclerView.ViewHolder(view) {
        var buttonView: RewardCategoryView = view
    }

    /**
     * Mutates in place, so there is no old copy to diff against, and a full refresh is used
     * instead; it emits even if "All" was already selected.
     */
    fun clearSelections() {

        if (categories.isNotEmpty()) {
            categories.forEach {
                it.selected = false
            }
            //Select 'All' by default
            categories[0].selected = true
            notifyDataSetChanged()

            categorySelected.onNext(categories[0])

        }
    }

    fun setCategories(allCategories: List<MapSearchCategory>) {
        categories.clear()
        categories.addAll(allCategories)

        clearSelections()
    }

    /**
     * Rows match by name; contents compare by data-class equality, so a change in selected alone
     * counts as changed content.
     */
    class ResultDiffCallback(private val oldList: List<MapSearchCategory>,
                             private val newList: List<MapSearchCategory>) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                oldList[oldItemPosition].name == newList[newItemPosition].name

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                oldList[oldItemPosition] == newList[newItemPosition]

    }
}
