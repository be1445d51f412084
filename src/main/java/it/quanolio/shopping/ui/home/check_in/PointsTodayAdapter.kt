/*
 * Shows each region's points status in a RecyclerView. All rows share one layout, vertical or
 * horizontal, chosen by list size. updatePointsStatuses swaps in the list and redraws every row.
 * onBindViewHolder then pushes name, points text, icon state, text color and an alpha fade into
 * the PointsStatusItem holder, which wraps a CheckInIconItem and two text views.
 */
package it.quanolio.shopping.ui.home.check_in

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import it.quanolio.shopping.R
import it.quanolio.shopping.util.checkin.CheckInIconItem
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType

class PointsTodayAdapter : RecyclerView.Adapter<PointsTodayAdapter.PointsStatusItem>() {

    private val TYPE_VERTICAL = 1
    private val TYPE_HORIZONTAL = 2
    private var regionList: List<PointsStatusIconModel> = listOf()

    override fun getItemCount() = regionList.size

    /**
     * The type depends only on list size, so every row gets the same one: 3 or more regions use
     * the vertical layout, 0 to 2 the horizontal.
     */
    override fun getItemViewType(position: Int) = if (regionList.size > 2) TYPE_VERTICAL else TYPE_HORIZONTAL

    fun updatePointsStatuses(pointStatusList: List<PointsStatusIconModel>) {
        regionList = pointStatusList
        // No diff is computed, so every visible row is rebound and re-runs its alpha animation.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: PointsStatusItem, position: Int) {
        val pointsStatus = regionList[position]
        holder.setPointsStatusViewModelName(pointsStatus.regionName)
        holder.setPointsStatusViewModelValue(pointsStatus.regionPoints)

        // Any status other than CHECKED_IN falls to the unknown state. Both branches set the text
        // color, which keeps a recycled holder from showing the previous row's color.
        if (pointsStatus.checkInStatus == PointsStatusIconModel.RegionCheckInStatus.CHECKED_IN) {
            holder.setCompletedState()
        } else {
            holder.setUnknownState()
        }

        when (pointsStatus.animationState) {
            // Every state except SHOW_LOADING fades back to full alpha. Without this, a recycled
            // row left at 0.4 would stay dimmed.
            CheckInAnimationState.NONE -> holder.itemView.animateAlpha(1f)
            CheckInAnimationState.SHOW_LOADING -> holder.itemView.animateAlpha(0.4f)
            CheckInAnimationState.SHOW_SUCCESS -> {
                holder.itemView.animateAlpha(1f)
                holder.showCheckedInAnimation()
            }
            CheckInAnimationState.SHOW_FAIL -> holder.itemView.animateAlpha(1f)
            else -> {}
        }
    }

    private fun View.animateAlpha(alpha: Float) {
        // The duration comes from the platform's short animation time resource.
        animate().setDuration(resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
                .alpha(alpha)
                .start()
    }

    /**
     * Both layouts feed the same holder class, so each must contain the region_name, region_points
     * and region_status_icon views.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointsStatusItem {
        val view: View

        return if (viewType == TYPE_HORIZONTAL) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.points_status_item_horizontal, parent, false)
            PointsStatusItem(view)
        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.points_status_item_vertical, parent, false)
            PointsStatusItem(view)
        }
    }


    inner class PointsStatusItem(val view: View) : RecyclerView.ViewHolder(view) {

        /**
         * A missing id makes findViewById return null, which throws here because the property
         * types are non-null.
         */
        private val regionNameTextView: TextView = view.findViewById(R.id.region_name)
        private val regionValueTextView: TextView = view.findViewById(R.id.region_points)
        private val checkInIconItem: CheckInIconItem = view.findViewById(R.id.region_status_icon)

        fun hideLoading() = checkInIconItem.hideLoading()

        fun setCompletedState() {
            checkInIconItem.setCompletedState()
            regionValueTextView.setTextColor(ContextCompat.getColor(view.context, R.color.action))
        }

        fun setPointsStatusViewModelName(regionName: String) {
            regionNameTextView.text = regionName
        }

        fun setPointsStatusViewModelValue(regionPoints: Int) {
            // For example 5 becomes "5 " followed by whatever Plural.points returns for
            // Counted(5).
            regionValueTextView.text = "$regionPoints ${Plural.points(PluralType.Counted(regionPoints))}"
        }

        fun setUnknownState() {
            checkInIconItem.setUnknownState()
            regionValueTextView.setTextColor(ContextCompat.getColor(view.context, R.color.medium))
        }

        fun showCheckedInAnimation() = checkInIconItem.showCheckedInAnimation()

        fun showLoading() = checkInIconItem.showLoading()
    }
}
