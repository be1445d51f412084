/*
 * A list row that pairs a day-name label with a CheckInIconItem and forwards every icon call to
 * it. The state setters also recolor the label, using the action color only for the completed
 * state and the medium color for the missed, partial and unknown states. As with the icon, the
 * state setters do not change visibility, so callers use the show and hide pairs separately.
 */
package it.quanolio.shopping.util.checkin

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import it.quanolio.shopping.R

class CheckInListItem : ConstraintLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, set: AttributeSet?) : super(context, set)
    constructor(context: Context, set: AttributeSet?, @AttrRes i: Int) : super(context, set, i)

    init {
        inflate(context, R.layout.check_in_list_item, this)
    }

    /**
     * Must stay below the init block so the layout is inflated before these lookups run.
     */
    private val dayNameTextView: TextView = findViewById(R.id.check_in_text)
    private val checkInIconItem: CheckInIconItem = findViewById(R.id.check_in_icon)

    fun hideAnimation() {
        checkInIconItem.hideAnimation()
    }

    fun hideImage() {
        checkInIconItem.hideImage()
    }

    fun hideLoading() {
        checkInIconItem.hideLoading()
    }

    fun hideProgress() {
        checkInIconItem.hideProgress()
    }

    fun setCompletedState() {
        checkInIconItem.setCompletedState()
        dayNameTextView.setTextColor(ContextCompat.getColor(context, R.color.action))
    }

    fun setDayName(dayName: String) {
        dayNameTextView.text = dayName
    }

    fun setMissedState() {
        checkInIconItem.setMissedState()
        dayNameTextView.setTextColor(ContextCompat.getColor(context, R.color.medium))
    }

    /**
     * The label stays in the medium color until the day reaches the completed state.
     */
    fun setPartiallyCompletedState(progress: Int) {
        checkInIconItem.setPartiallyCompletedState(progress)
        dayNameTextView.setTextColor(ContextCompat.getColor(context, R.color.medium))
    }

    fun setUnknownState() {
        checkInIconItem.setUnknownState()
        dayNameTextView.setTextColor(ContextCompat.getColor(context, R.color.medium))
    }

    fun showCheckedInAnimation() {
        checkInIconItem.showCheckedInAnimation()
    }

    fun showErrorAnimation() {
        checkInIconItem.showErrorAnimation()
    }

    fun showImage() {
        checkInIconItem.showImage()
    }

    fun showLoading() {
        checkInIconItem.showLoading()
    }

    fun showProgress() {
        checkInIconItem.showProgress()
    }
}
