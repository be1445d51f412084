/*
 * Builds an app bar whose toolbar shows its title centred, by inflating a fixed layout into itself
 * and binding the toolbar and the background holder. The nested toolbar inflates its own layout
 * holding a title text view and start and end frames. Every custom-view setter empties its frame
 * first, so each frame holds one view at most. resetTopBar runs the base reset, then clears the
 * toolbar's title, custom views and navigation listener.
 */
package it.quanolio.shopping.util.widgets.topbar.centered

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.TopbarCustomViewData
import it.quanolio.shopping.util.widgets.topbar.TopBar

class CenteredTopBar : TopBar {

    lateinit var toolbar: CenteredToolbar
        private set
    /**
     * Assigned in the constructors right after inflation, which every inherited method that
     * touches the holder depends on.
     */
    override lateinit var backgroundHolder: ConstraintLayout

    override fun resetTopBar() {
        super.resetTopBar()
        // Clears the toolbar's content once the base has removed the listener, the background and
        // the scroll flags.
        toolbar.resetToolbar()
    }

    constructor(context: Context) : super(context) {
        // Inflation attaches the layout's children to this bar, so the findViewById lookups below
        // must come after it.
        inflate(context, R.layout.centered_top_bar_layout, this)
        toolbar = findViewById(R.id.centered_toolbar)
        backgroundHolder = findViewById(R.id.topbar_background_holder)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.centered_top_bar_layout, this)
        toolbar = findViewById(R.id.centered_toolbar)
        backgroundHolder = findViewById(R.id.topbar_background_holder)
    }

    class CenteredToolbar : Toolbar {

        private lateinit var titleTextView: TextView
        private lateinit var customStartLayout: FrameLayout
        private lateinit var customEndLayout: FrameLayout

        fun resetToolbar() {
            // Clears the Toolbar's built-in title, which is separate from the centred text view
            // cleared in removeAddedViews.
            title = ""
            removeAddedViews()
            setNavigationOnClickListener(null)
        }

        fun setCenteredTitle(title: CharSequence?) {
            // Sets the centred text view, not the Toolbar's own title; null shows an empty title.
            titleTextView.text = title
        }

        fun setCenteredTitle(title: Int) {
            // title is a string resource id, resolved through the context.
            titleTextView.text = context.getString(title)
        }

        fun setTitleColor(@ColorRes color: Int) {
            // color is a colour resource id resolved against the context, not an ARGB value.
            titleTextView.setTextColor(ContextCompat.getColor(context, color))
        }

        private fun inflateExtraView(data: TopbarCustomViewData): View {
            // Passing this as root with attachToRoot false gives the view layout params without
            // adding it; the caller places it in a frame.
            val extraView = LayoutInflater.from(context).inflate(data.layoutRes, this, false)
            // A null clickListener leaves the view with no click handler.
            if (data.clickListener != null) extraView.setOnClickListener { data.clickListener!!.invoke() }
            return extraView
        }

        fun setCustomEndView(extraViewData: TopbarCustomViewData) {
            // Emptying the frame first means the newest view replaces the previous one.
            customEndLayout.removeAllViews()
            customEndLayout.addView(inflateExtraView(extraViewData))
        }

        fun setCustomEndView(extraView: View) {
            customEndLayout.removeAllViews()
            // The view must not already have a parent, or addView throws IllegalStateException.
            customEndLayout.addView(extraView)
        }

        fun setCustomStartView(extraViewData: TopbarCustomViewData) {
            customStartLayout.removeAllViews()
            customStartLayout.addView(inflateExtraView(extraViewData))
        }

        fun setCustomStartView(extraView: View) {
            customStartLayout.removeAllViews()
            customStartLayout.addView(extraView)
        }

        private fun removeAddedViews() {
            titleTextView.text = ""
            try {
                listOf(customStartLayout, customEndLayout).forEach { layout ->
                    layout.removeAllViews()
                }
            } catch (e: Throwable) {
            }
        }

        constructor(context: Context) : super(context) {
            inflate(context, R.layout.centered_toolbar_layout, this)
            titleTextView = findViewById(R.id.centered_toolbar_title)
            customStartLayout = findViewById(R.id.centered_toolbar_start_layout)
            customEndLayout = findViewById(R.id.centered_toolbar_end_layout)

            val value = TypedValue()
            // Sets the minimum height from the theme's action bar size; for example, 56dp at
            // density 2.0 gives 112 px. If the attribute does not resolve, the height is left
            // alone.
            if (context.theme.resolveAttribute(R.attr.actionBarSize, value, true)) {
                val dimen = TypedValue.complexToDimensionPixelSize(value.data, resources.displayMetrics)
                minimumHeight = dimen
            }
            // Zero content insets let the inflated layout span the toolbar from edge to edge.
            setContentInsetsAbsolute(0, 0)
        }

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            inflate(context, R.layout.centered_toolbar_layout, this)
            titleTextView = findViewById(R.id.centered_toolbar_title)
            customStartLayout = findViewById(R.id.centered_toolbar_start_layout)
            customEndLayout = findViewById(R.id.centered_toolbar_end_layout)

            val value = TypedValue()
            if (context.theme.resolveAttribute(R.attr.actionBarSize, value, true)) {
                val dimen = TypedValue.complexToDimensionPixelSize(value.data, resources.displayMetrics)
                minimumHeight = dimen
            }
            setContentInsetsAbsolute(0, 0)

            val attributes = context.obtainStyledAttributes(attrs, R.styleable.CenteredToolbar)
            // Index 0 is the first attribute in the CenteredToolbar styleable; getText returns
            // null when the XML does not set it, which leaves the title empty.
            setCenteredTitle(attributes.getText(0))
            // Recycling returns the TypedArray for reuse, so it must come after the read.
            attributes.recycle()
        }

    }

}
