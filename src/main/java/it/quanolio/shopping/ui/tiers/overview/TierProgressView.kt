/*
 * Builds a horizontal row in code: a square circle icon, then a horizontal progress bar taking the
 * remaining width. Callers set the icon and the bar's values; the view keeps no other state.
 */
package it.quanolio.shopping.ui.tiers.overview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar

import it.quanolio.shopping.ui.tiers.TierIconCircle

/**
 * The guest's tier icon beside a bar filled by the points reached out of the tier's goal.
 */
class TierProgressView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val tierIconCircle = TierIconCircle(context)
    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // 48 dp in pixels: at density 2.0 the icon is 96 px square and the bar's start margin is
        // 24 px.
        val iconSize = (48 * resources.displayMetrics.density).toInt()
        addView(tierIconCircle, LayoutParams(iconSize, iconSize))
        // Zero width with weight 1 lets the bar fill whatever width the icon and margin leave.
        addView(progressBar, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
            marginStart = iconSize / 4
        })
    }

    fun setTierIcon(drawable: Drawable?) {
        tierIconCircle.setTierIcon(drawable)
    }

    /**
     * Max is set before progress so the new progress is not clamped to an older, smaller max; for
     * example, progress 150 of goal 200 fills three quarters of the bar.
     */
    fun setProgress(progress: Int, goal: Int) {
        progressBar.max = goal
        progressBar.progress = progress
    }
}
