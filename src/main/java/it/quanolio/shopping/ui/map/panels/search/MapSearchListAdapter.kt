/*
 * A RecyclerView adapter that lists MapLocation search results, each row with a title, an optional
 * floor label and a Picasso-loaded image. Callers pass each new result set to showItems, which
 * diffs it against the stored copy, dispatches the change notifications, then replaces the copy. A
 * tapped row emits its item on listItemClicked, a PublishSubject, so a subscriber sees only taps
 * made after it subscribes.
 */
package it.quanolio.shopping.ui.map.panels.search

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.setPadding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.subjects.PublishSubject

import com.squareup.picasso.Picasso

import it.quanolio.shopping.R
import it.quanolio.shopping.util.dpToPx
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

class MapSearchListAdapter : RecyclerView.Adapter<MapSearchListAdapter.MapSearchItemViewHolder>() {

    /**
     * The adapter's own list, cleared and refilled by refreshList, so it is never the caller's
     * list object.
     */
    private val searchResult = mutableListOf<MapLocation>()
    val listItemClicked: PublishSubject<MapLocation> = PublishSubject.create<MapLocation>()

    private fun getDiffResult(oldList: List<MapLocation>, newList: List<MapLocation>): DiffUtil.DiffResult {
        return DiffUtil.calculateDiff(ResultDiffCallback(oldList, newList))
    }

    /**
     * Method called by [showItems] to update the [searchResult] data structure.
     *
     * @param target The [MutableList] of [MapLocation] to be updated
     * @param source The [List] of [MapLocation] containing the new data
     */
    private fun refreshList(target: MutableList<MapLocation>, source: List<MapLocation>) {
        target.clear()
        target.addAll(source)
    }

    override fun getItemCount(): Int = searchResult.size

    override fun getItemId(position: Int): Long = searchResult[position].id.toLong()

    fun showItems(newResults: List<MapLocation>) {
        // The diff must run before refreshList, because it reads the old contents of searchResult;
        // in the reverse order the new list would be compared with itself and no changes
        // dispatched. For example, old [A, B] and new [A, C] with differing ids gives one removal
        // and one insertion at position 1.
        getDiffResult(searchResult, newResults).dispatchUpdatesTo(this)
        refreshList(searchResult, newResults)
    }

    override fun onBindViewHolder(holder: MapSearchItemViewHolder, position: Int) {
        val searchResultElement: MapLocation = searchResult[position]

        with(holder) {

            when {
                // UserLocation is matched by equality, as a single value, and gets a fixed label
                // and icon with no floor.
                searchResultElement == MapLocation.UserLocation -> {
                    title.text = itemView.context.getString(R.string.your_location)
                    floor.gone()
                    // An 8 dp inset, converted to pixels and truncated to Int.
                    logo.setPadding(itemView.context.dpToPx(8).toInt())

                    Picasso.get()
                            .load(R.drawable.my_location)
                            .placeholder(ColorDrawable(Color.WHITE))
                            .into(logo)
                }
                searchResultElement is MapLocation.POI -> {
                    title.text = searchResultElement.location.name

                    // A null floorName hides the label; otherwise the label is shown with the name
                    // formatted into R.string.floor.
                    searchResultElement.location.floorName?.let {
                        floor.show()
                        floor.text = itemView.context.getString(R.string.floor, it)
                    } ?: run {
                        floor.gone()
                    }

                    // Holders are recycled, so the inset a UserLocation row may have set must be
                    // cleared here.
                    logo.setPadding(0)

                    Picasso.get()
                            .load(searchResultElement.location.imageURL)
                            .placeholder(ColorDrawable(Color.WHITE))
                            .into(logo)

                }
            }
        }

        // Set again on every bind, capturing this position's element, so a recycled view emits the
        // item it now shows.
        holder.itemView.setOnClickListener {
            listItemClicked.onNext(searchResultElement)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MapSearchItemViewHolder {
        val layoutId: Int = R.layout.map_search_list_item
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(layoutId, parent, false)
        return MapSearchItemViewHolder(view)
    }


    /**
     * Rows match by id, and content matches by equals, so an item whose id is kept but whose
     * fields change is reported as changed, not removed and reinserted.
     */
    inner class ResultDiffCallback(
            private val oldList: List<MapLocation>,
            private val newList: List<MapLocation>
    ) : DiffUtil.Callback() {
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int)
                = oldList[oldItemPosition] == newList[newItemPosition]


        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]

            return oldItem.id == newItem.id
        }

        override fun getNewListSize() = newList.size

        override fun getOldListSize() = oldList.size
    }


    /**
     * The three child views are looked up once per inflated row, so binding does not search the
     * view tree again.
     */
    inner class MapSearchItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.map_search_title)
        var floor: TextView = itemView.findViewById(R.id.map_search_floor)
        var logo: ImageView = itemView.findViewById(R.id.map_search_logo)
    }


}
