/*
 * A circular bordered view that inflates a layout holding one ImageView and shows a tier drawable
 * in it.
 */
package it.quanolio.shopping.ui.tiers

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat

import it.quanolio.shopping.R

class TierIconCircle @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Looked up lazily, after init has inflated the layout that contains it.
     */
    val tierIcon by lazy { findViewById<ImageView>(R.id.tierIcon) }

    init {
        inflate(context, R.layout.tier_icon_circle, this)

        background = ContextCompat.getDrawable(context, R.drawable.bordered_circle)

        // Padding depends on the measured width, so it is applied after layout
        post {
            // For example, a 96 px wide circle gets 24 px padding on every side, which leaves the
            // icon 48 px wide. The icon becomes visible only after it is padded.
            val iconPadding = width / 4
            tierIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
            tierIcon.visibility = View.VISIBLE
        }
    }

    fun setTierIcon(drawable: Drawable?) {
        tierIcon.setImageDrawable(drawable)
    }
}
