/*
 * A checkable chip: a RelativeLayout that inflates category_radio_button into itself, shows
 * categoryName in its text view and exposes its checked flag as a drawable state. Every
 * constructor runs setupView, which inflates the layout, applies chip padding and margins, copies
 * the current name, then sets the radio-button background. Changing isChecked updates mChecked and
 * refreshes the drawable state, so the background drawable can react to state_checked.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi

import it.quanolio.shopping.R

class RewardCategoryView : RelativeLayout, Checkable {

    /**
     * The setter pushes the name straight into the text view once it exists; before inflation only
     * the field is stored.
     */
    var categoryName: String? = null
        set(value) {
            field = value
            mCategoryTextView?.text = value
        }

    private var mChecked = false
    private var mCategoryTextView: TextView? = null
    private val checkedStateSet = intArrayOf(android.R.attr.state_checked)

    constructor(context: Context?) : super(context) {
        setupView()
    }

    constructor(context: Context?, attrs: AttributeSet) : super(context, attrs) {
        setupView()
    }

    @RequiresApi(api = 11)
    constructor(context: Context?, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupView()
    }

    @RequiresApi(api = 21)
    constructor(context: Context?, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        setupView()
    }

    private fun bindView() {
        mCategoryTextView?.text = categoryName
    }

    private fun inflateView() {
        LayoutInflater.from(context)
                .inflate(R.layout.category_radio_button, this, true)

        rootView.setPadding(context.resources.getDimensionPixelSize(R.dimen.quanolio_chips_padding_horizontal),
                            context.resources.getDimensionPixelSize(R.dimen.quanolio_chips_padding_vertical),
                            context.resources.getDimensionPixelSize(R.dimen.quanolio_chips_padding_horizontal),
                            context.resources.getDimensionPixelSize(R.dimen.quanolio_chips_padding_vertical))

        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(context.resources.getDimensionPixelSize(R.dimen.quanolio_chips_margin_horizontal),
                       0,
                       context.resources.getDimensionPixelSize(R.dimen.quanolio_chips_margin_horizontal),
                       0)
        }

        mCategoryTextView = findViewById(R.id.category_text)
    }

    private fun setupView() {
        inflateView()
        // Runs after inflation so the text view is found; during construction categoryName is
        // still null, so the real name only shows once the setter runs.
        bindView()
        setBackgroundResource(R.drawable.quanolio_radio_button_background)
    }

    override fun isChecked(): Boolean = mChecked

    /**
     * Asks for one extra slot in the state array so mergeDrawableStates has room to append
     * state_checked when the chip is checked.
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        return super.onCreateDrawableState(extraSpace + 1).apply {
            if (isChecked) {
                mergeDrawableStates(this, checkedStateSet)
            }
        }
    }

    /**
     * mChecked changes only when the value differs, but the drawable state is refreshed on every
     * call.
     */
    override fun setChecked(checked: Boolean) {
        if (mChecked != checked) {
            mChecked = checked
            if (checked) setCheckedState()
            else setUnchecked()
        }
        refreshDrawableState()
    }

    private fun setUnchecked() {
        // do nothing
    }

    private fun setCheckedState() {
        // do nothing
    }

    override fun toggle() {
        // Goes through setChecked, which already refreshes the drawable state.
        isChecked = !mChecked
        refreshDrawableState()
    }

}
