/*
 * Draws a date chip from an inflated layout holding a date text and a day text, and acts as a
 * Checkable whose state switches the background and text colours. Each constructor reads any XML
 * attributes first and then calls setupView, so inflation and binding use the parsed texts and
 * colours. Before inflation the text views are null, so the text setters only store the string and
 * bindView copies it in later. setChecked restyles only when the state actually changes.
 */
package it.quanolio.shopping.ui.home.movies.common.radio

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import it.quanolio.shopping.R

class MovieDayButton : RelativeLayout, Checkable {

    private var mDateTextView: TextView? = null
    private var mDayTextView: TextView? = null
    /**
     * Starts false, matching the unchecked background and colours that setupView applies.
     */
    private var mChecked = false
    var dateString: String? = null
        set(dateString) {
            field = dateString
            mDateTextView?.text = dateString
        }
    var dayString: String? = null
        set(dayString) {
            field = dayString
            mDayTextView?.text = dayString
        }

    /**
     * Property initialisers run before any constructor body, so parseAttributes can still override
     * these defaults.
     */
    private var inactiveTextColor = resources.getColor(R.color.state)
    private var activeTextColor = Color.WHITE

    constructor(context: Context?) : super(context) {
        setupView()
    }

    constructor(context: Context?, attrs: AttributeSet) : super(context, attrs) {
        parseAttributes(attrs)
        setupView()
    }

    @RequiresApi(Build.VERSION_CODES.HONEYCOMB)
    constructor(context: Context?, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        parseAttributes(attrs)
        setupView()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context, attrs, defStyleAttr, defStyleRes
    ) {
        parseAttributes(attrs)
        setupView()
    }

    private fun parseAttributes(attrs: AttributeSet) {
        // A missing colour attribute falls back to the current default, and a missing string
        // attribute yields null.
        val array = context.obtainStyledAttributes(attrs, R.styleable.MovieDayButton, 0, 0)
        try {
            dayString = array.getString(1)
            dateString = array.getString(0)
            activeTextColor = array.getColor(3, activeTextColor)
            inactiveTextColor =
                array.getColor(2, inactiveTextColor)
        } finally {
            // Recycled in finally so the typed array is released even when a read throws.
            array.recycle()
        }
    }

    private fun setCheckedState() {
        setBackgroundResource(R.drawable.day_radio_background_checked)
        mDayTextView?.setTextColor(activeTextColor)
        mDateTextView?.setTextColor(activeTextColor)
    }

    private fun setUnchecked() {
        setBackgroundResource(R.drawable.quanolio_radio_button_background)
        mDayTextView?.setTextColor(inactiveTextColor)
        mDateTextView?.setTextColor(inactiveTextColor)
    }

    private fun setupView() {
        inflateView()
        bindView()
        // Starts in the unchecked look, consistent with mChecked being false.
        setBackgroundResource(R.drawable.quanolio_radio_button_background)
    }

    /**
     * Needed because texts set before inflation could not reach the text views at that point.
     */
    protected fun bindView() {
        mDateTextView?.setTextColor(inactiveTextColor)
        mDayTextView?.setTextColor(inactiveTextColor)
        mDateTextView?.text = dateString
        mDayTextView?.text = dayString
    }


    protected fun inflateView() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.date_radio_button, this, true)
        rootView.setPadding(
            context.resources.getDimensionPixelSize(R.dimen.quanolio_chips_padding_horizontal),
            context.resources.getDimensionPixelSize(R.dimen.quanolio_chips_padding_vertical),
            context.resources.getDimensionPixelSize(R.dimen.quanolio_chips_padding_horizontal),
            context.resources.getDimensionPixelSize(R.dimen.quanolio_chips_padding_vertical)
        )

        // Assigned while the button is being built, so the wrap-content size and margins apply
        // even when it is created in code.
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(
            context.resources.getDimensionPixelSize(R.dimen.quanolio_chips_margin_horizontal),
            context.resources.getDimensionPixelSize(R.dimen.quanolio_chips_margin_vertical),
            context.resources.getDimensionPixelSize(R.dimen.quanolio_chips_margin_horizontal),
            context.resources.getDimensionPixelSize(R.dimen.quanolio_chips_margin_vertical)
        )
        layoutParams = params

        // These casts throw if the inflated layout lacks these ids or if the views are not
        // TextViews.
        mDayTextView = findViewById<View>(R.id.day_text) as TextView
        mDateTextView = findViewById<View>(R.id.date_text) as TextView
    }

    override fun isChecked(): Boolean {
        return mChecked
    }

    override fun setChecked(checked: Boolean) {
        // Skipping an unchanged state means repeated binds with the same flag do not reset the
        // background.
        if (this.mChecked != checked) {
            this.mChecked = checked
            if (checked) {
                setCheckedState()
            } else {
                setUnchecked()
            }
        }
    }

    override fun toggle() {
        // Goes through setChecked so that the background and colours change along with the flag.
        isChecked = !mChecked
    }
}
