package it.quanolio.shopping.util.widgets.voucher

import android.content.res.Resources
import android.graphics.Color
import com.google.android.material.shape.CornerTreatment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.shape.ShapePath

/**
 * A corner cut inwards by a quarter circle: the notch where the two halves of a voucher ticket
 * meet.
 */
class ConcaveRoundedCornerTreatment : CornerTreatment() {

    override fun getCornerPath(shapePath: ShapePath, angle: Float, interpolation: Float, radius: Float) {
        val r = radius * interpolation
        shapePath.reset(0f, r, 180f, 180f - angle)
        shapePath.addArc(-r, -r, r, r, 90f, -90f)
    }

    companion object {
        private val density = Resources.getSystem().displayMetrics.density
        val CONCAVE_CORNER_SIZE = 12 * density
        val CORNER_SIZE = 8 * density

        /**
         * The left half of a voucher ticket: rounded left corners, concave right corners, white.
         * A new drawable on every call.
         */
        fun getLeftShape(): MaterialShapeDrawable = MaterialShapeDrawable(
            ShapeAppearanceModel.builder()
                .setTopLeftCornerSize(CORNER_SIZE)
                .setBottomLeftCornerSize(CORNER_SIZE)
                .setTopRightCornerSize(CONCAVE_CORNER_SIZE)
                .setBottomRightCornerSize(CONCAVE_CORNER_SIZE)
                .setTopRightCorner(ConcaveRoundedCornerTreatment())
                .setBottomRightCorner(ConcaveRoundedCornerTreatment())
                .build()
        ).apply { setTint(Color.WHITE) }
    }
}
