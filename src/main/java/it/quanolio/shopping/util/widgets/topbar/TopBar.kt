/*
 * An app bar base that reports EXPANDED or COLLAPSED to a callback as it scrolls, and sets the
 * background and scroll behaviour of a holder view that each subclass supplies. The constructors
 * record the status bar's top inset, and each offset change adds that inset to the scroll distance
 * and compares the sum with the holder's height. Only the last reported state is kept, so the
 * callback fires on transitions only. resetTopBar detaches the listener, clears the background and
 * turns off scrolling.
 */
package it.quanolio.shopping.util.widgets.topbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

abstract class TopBar : AppBarLayout {

    protected abstract var backgroundHolder: ConstraintLayout

    /**
     * Status bar height in pixels, written by the insets listener and read by the state listener.
     */
    private var topInsets = 0

    /**
     * Starts as EXPANDED, so a bar that never scrolls reports nothing.
     */
    private var state: STATE = STATE.EXPANDED
    private var stateListener: OnOffsetChangedListener? = null

    constructor(context: Context) : super(context) {
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            val inset = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            topInsets = inset.top
            // The insets are returned unchanged rather than consumed.
            insets
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            val inset = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            topInsets = inset.top
            insets
        }
    }

    open fun resetTopBar() {
        removeOnOffsetChangedListener(stateListener)
        stateListener = null
        setTopBarBackground(null)
        setCollapsibleOnScroll(false)
    }

    fun setCollapsibleOnScroll(isCollapsible: Boolean) {
        when (isCollapsible) {
            // The cast needs backgroundHolder to be a direct child of this bar, carrying
            // AppBarLayout.LayoutParams.
            true -> (backgroundHolder.layoutParams as LayoutParams).setScrollFlags(LayoutParams.SCROLL_FLAG_ENTER_ALWAYS or LayoutParams.SCROLL_FLAG_SCROLL or LayoutParams.SCROLL_FLAG_SNAP)
            else -> (backgroundHolder.layoutParams as LayoutParams).setScrollFlags(LayoutParams.SCROLL_FLAG_NO_SCROLL)
        }
    }

    fun setExpandStateListener(onStateChange: ((STATE) -> Unit)?) {
        // Removing the previous listener first keeps a single state listener attached.
        removeOnOffsetChangedListener(stateListener)
        stateListener = OnOffsetChangedListener { _, verticalOffset ->
            if (!isShown) return@OnOffsetChangedListener
            // Example: holder height 200 and inset 60; an offset of -140 gives 140+60=200, which
            // is COLLAPSED, while -100 gives 160 < 200, which is EXPANDED.
            if (abs(verticalOffset) + topInsets >= backgroundHolder.height && state != STATE.COLLAPSED) {
                state = STATE.COLLAPSED
                onStateChange?.invoke(STATE.COLLAPSED)
            } else if (abs(verticalOffset) + topInsets < backgroundHolder.height && state != STATE.EXPANDED) {
                state = STATE.EXPANDED
                onStateChange?.invoke(STATE.EXPANDED)
            }
        }
        addOnOffsetChangedListener(stateListener)
    }

    fun setTopBarBackground(background: Drawable?) {
        backgroundHolder.background = background
    }

    enum class STATE {
        EXPANDED,
        COLLAPSED
    }

}
