/*
 * Displays a voucher section. The view inflates voucher_item_right into itself and paints a white
 * Material shape background, with concave rounded left corners and a dashed left edge. Both
 * constructors run the same inflate-and-style steps. setData then fills the four text views and
 * asks for a redraw.
 */
package it.quanolio.shopping.util.widgets.voucher

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

import it.quanolio.shopping.R
import it.quanolio.shopping.util.setTextAndShowIfNotBlank

class VoucherRightView : ConstraintLayout {

    /**
     * Lookups are lazy, so they only run on first use, after the constructor has inflated the
     * layout into this view.
     */
    private val type: TextView by lazy { findViewById(R.id.voucher_type) }
    private val name: TextView by lazy { findViewById(R.id.voucher_name) }
    private val expires: TextView by lazy { findViewById(R.id.voucher_expires) }
    private val location: TextView by lazy { findViewById(R.id.voucher_location) }

    constructor(context: Context) : super(context) {
        LayoutInflater.from(this.context).inflate(R.layout.voucher_item_right, this, true)
        background = materialShape
        // The tint colours the shape drawable just assigned, so the concave corners and dashes
        // show against a white fill.
        background.setTint(ContextCompat.getColor(this.context, R.color.white))
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(this.context).inflate(R.layout.voucher_item_right, this, true)
        background = materialShape
        background.setTint(ContextCompat.getColor(this.context, R.color.white))
    }

    /**
     * As a getter rather than a stored property, it can be used from the constructors above, and
     * each read builds a new drawable. The left corners get the concave size and treatment, and
     * the right corners set only a size. The dashed left edge uses inside = false, so its dashes
     * fall on the negative-y side.
     */
    private val materialShape: MaterialShapeDrawable get() = MaterialShapeDrawable(
        ShapeAppearanceModel.builder()
            .setTopLeftCornerSize(ConcaveRoundedCornerTreatment.CONCAVE_CORNER_SIZE)
            .setBottomLeftCornerSize(ConcaveRoundedCornerTreatment.CONCAVE_CORNER_SIZE)
            .setTopRightCornerSize(ConcaveRoundedCornerTreatment.CORNER_SIZE)
            .setBottomRightCornerSize(ConcaveRoundedCornerTreatment.CORNER_SIZE)
            .setBottomLeftCorner(ConcaveRoundedCornerTreatment())
            .setTopLeftCorner(ConcaveRoundedCornerTreatment())
            .setLeftEdge(DashEdgeTreatment(inside = false))
            .build()
    )

    fun setData(
        type: String,
        name: String,
        expiresText: String?,
        locationText: String?
    ) {
        // `this.` is needed here because the parameters `type` and `name` shadow the TextView
        // properties.
        this.type.text = type
        this.name.text = name
        expires.setTextAndShowIfNotBlank(expiresText)
        location.setTextAndShowIfNotBlank(locationText)
        invalidate()
    }

}
