/*
 * Draws a ring-shaped progress indicator. A full circle is drawn in a flat colour, and on top of
 * it an arc whose sweep is proportional to current/max. The arc is stroked with a repeating bitmap
 * taken from a drawable. onSizeChanged and setProgressWidth recompute the drawing rectangle, and
 * every public setter calls invalidate so the change is redrawn.
 */
package it.quanolio.shopping.util.widgets.progress

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import it.quanolio.shopping.R
import it.quanolio.shopping.util.dpToPx
import kotlin.math.min

class CircularProgressView : View {

    /**
     * Sweep of the progress arc in degrees; it stays 0 until setProgress is called.
     */
    private var angle = 0f
    private val progressPaint: Paint
    private val backgroundPaint: Paint
    private val pbRect = RectF()
    /**
     * The smaller of width and height, so the ring always fits in the top-left square of a
     * non-square view.
     */
    private var diameter = 0f

    constructor(context: Context) : super(context)

    constructor(context: Context, attr: AttributeSet?) : super(context, attr)

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr)

    init {
        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = context.dpToPx(DEFAULT_PROGRESS_WIDTH_DP)
            style = Paint.Style.STROKE
            // The stroke takes its pixels from the drawable's bitmap, which is tiled in both
            // directions.
            shader = BitmapShader(
                drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.circular_progress_paint)!!),
                Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT
            )
            strokeCap = Paint.Cap.ROUND
        }

        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.light)
            strokeWidth = context.dpToPx(DEFAULT_PROGRESS_WIDTH_DP)
            style = Paint.Style.STROKE
        }
    }

    /**
     * Uses float division first. For example, current 3 and max 12 give 360/12*3 = 90 degrees. A
     * max of 0 gives Infinity, or NaN when current is also 0.
     */
    private fun calculateAngle(current: Int, max: Int) = MAX_ANGLE / max * current

    private fun drawCircle(angle: Float, canvas: Canvas, progressPaint: Paint) {
        canvas.drawArc(pbRect, START_ANGLE, angle, false, progressPaint)
    }

    /**
     * The bitmap uses the drawable's intrinsic size, so createBitmap throws if either dimension is
     * not positive.
     */
    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        val bitmap =
            Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * The rectangle is inset by half the stroke width so the stroke stays inside the view. For
     * example, diameter 200 and stroke 40 give a rectangle from 20 to 180.
     */
    private fun updateRect() = pbRect.set(
        backgroundPaint.strokeWidth / 2,
        backgroundPaint.strokeWidth / 2,
        diameter - backgroundPaint.strokeWidth / 2,
        diameter - backgroundPaint.strokeWidth / 2
    )

    override fun onDraw(canvas: Canvas) {
        // The background circle is drawn first, so the progress arc is painted over it.
        drawCircle(MAX_ANGLE, canvas, backgroundPaint)
        drawCircle(angle, canvas, progressPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        diameter = min(w, h).toFloat()
        updateRect()
    }

    fun setProgress(current: Int, max: Int) {
        angle = calculateAngle(current, max)
        invalidate()
    }

    fun setProgressBackgroundColor(color: Int) {
        backgroundPaint.color = color
        invalidate()
    }

    /**
     * Both paints get the same width, and the rectangle inset is derived from the background
     * paint's width.
     */
    fun setProgressWidth(float: Float) {
        progressPaint.strokeWidth = float
        backgroundPaint.strokeWidth = float
        updateRect()
        invalidate()
    }

    fun setRounded(isRounded: Boolean) {
        // BUTT gives flat arc ends instead of rounded ones.
        progressPaint.strokeCap = if (isRounded) Paint.Cap.ROUND else Paint.Cap.BUTT
        invalidate()
    }

    private companion object {
        private const val MAX_ANGLE = 360f
        /**
         * Angles in drawArc are measured clockwise from the 3 o'clock position, so 90 starts the
         * arc at the bottom of the circle.
         */
        private const val START_ANGLE = 90f
        private const val DEFAULT_PROGRESS_WIDTH_DP = 17
    }
}
