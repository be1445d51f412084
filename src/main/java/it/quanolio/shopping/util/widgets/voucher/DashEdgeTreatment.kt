/*
 * Supplies a Material shape edge that draws a dashed edge. The dashes are a row of thin rectangles
 * set to one side of the edge line, and `inside` picks which side.
 */
package it.quanolio.shopping.util.widgets.voucher

import com.google.android.material.shape.EdgeTreatment
import com.google.android.material.shape.ShapePath

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.util.dpToPx

class DashEdgeTreatment(
    private val inside: Boolean
) : EdgeTreatment() {

    /**
     * Dash thickness is dpToPx(1) scaled by 1.5, measured across the edge.
     */
    private val width = QuanolioApplication.getAppContext().dpToPx(1) * 1.5F
    private val dashWidth = QuanolioApplication.getAppContext().dpToPx(3)
    private val dashGap = QuanolioApplication.getAppContext().dpToPx(3)

    // Draws the edge as a row of small rectangles, one every dashWidth + dashGap pixels
    override fun getEdgePath(length: Float, center: Float, interpolation: Float, shapePath: ShapePath) {
        // The step is the truncated sum of dashWidth and dashGap, so it must come to at least 1 or
        // the step call throws. With both at 9 px, dashes start at 0, 18, 36 and so on, up to
        // length.
        for (i in 0..length.toInt() step (dashWidth + dashGap).toInt()) {
            with(shapePath) {
                lineTo(i.toFloat(), 0.0F)
                // The sign of the thickness picks the side: positive y when inside, negative y
                // otherwise.
                lineTo(i.toFloat(), if (inside) width else -width)
                lineTo(i + dashWidth, if (inside) width else -width)
                lineTo(i + dashWidth, 0.0F)
                lineTo(i + dashGap, 0.0F)
            }
        }
    }

}
