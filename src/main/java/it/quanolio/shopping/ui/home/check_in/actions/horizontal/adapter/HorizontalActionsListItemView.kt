/*
 * Builds one card in the horizontal actions list: a CardView that inflates its child layout into
 * itself, sets up press feedback and rounded corners, and offers setters for title, points, icon
 * and progress text. On each bind the adapter calls these setters and then one of the two state
 * methods. All the completed and uncompleted visual toggling lives in those two methods.
 */
package it.quanolio.shopping.ui.home.check_in.actions.horizontal.adapter

import android.animation.AnimatorInflater
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.home.check_in.actions.ActionIcon
import it.quanolio.shopping.util.dpToPx
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

class HorizontalActionsListItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    private val titleTV: TextView
    private val pointsTV: TextView
    private val iconIV: ImageView
    private val doneOverlay: View
    private val progressTV: TextView

    init {
        // Passing this as the root attaches the layout's views directly under the card, so the
        // findViewById calls below must come after this line.
        FrameLayout.inflate(context, R.layout.action_vertical_list_item, this)
        // Loads an animator resource and applies it as the card's state list animator, so the
        // animation follows the pressed state.
        stateListAnimator = AnimatorInflater.loadStateListAnimator(context, R.animator.lower_elevation_on_press)
        foreground = ContextCompat.getDrawable(context, R.drawable.selectable_item_background)
        useCompatPadding = true
        // The radius is given in dp and converted to pixels with the context's density before
        // CardView uses it.
        radius = context.dpToPx(8)
        titleTV = findViewById(R.id.title)
        pointsTV = findViewById(R.id.points)
        iconIV = findViewById(R.id.icon)
        doneOverlay = findViewById(R.id.done_overlay)
        progressTV = findViewById(R.id.progress)
    }

    fun setIcon(actionIcon: ActionIcon) {
        iconIV.setImageDrawable(ContextCompat.getDrawable(context, actionIcon.iconRes))
    }

    fun setPointsText(pointsText: String) {
        pointsTV.text = pointsText
    }

    fun setProgress(progress: String) {
        progressTV.text = progress
    }

    fun setTitle(title: String) {
        titleTV.text = title
    }

    /**
     * A completed card stops taking clicks and focus and swaps the icon for the done overlay. Both
     * state methods set the same four properties to opposite values, so calling one undoes the
     * other on a recycled card.
     */
    fun showCompletedState() {
        isClickable = false
        isFocusable = false
        doneOverlay.show()
        iconIV.gone()
    }

    fun showUncompletedState() {
        isClickable = true
        isFocusable = true
        doneOverlay.gone()
        iconIV.show()
    }
}
