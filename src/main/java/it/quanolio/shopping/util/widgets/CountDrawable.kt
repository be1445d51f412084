/*
 * A drawable that paints its badge at a size taken from its bounds. setCount decides whether draw
 * paints anything and asks for a redraw.
 */
package it.quanolio.shopping.util.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import it.quanolio.shopping.R

/**
 * The count badge of a menu icon: a red circle with the count in white in the top right corner of
 * its bounds. A null, empty or "0" count draws nothing.
 */
class CountDrawable(context: Context?) : Drawable() {

    private val badgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Without a context, a fixed red colour is used in place of the resource colour.
        color = context?.let { ContextCompat.getColor(it, R.color.red) } ?: 0xFFDC2626.toInt()
        style = Paint.Style.FILL
    }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context?.let { ContextCompat.getColor(it, R.color.white) } ?: 0xFFFFFFFF.toInt()
        typeface = Typeface.DEFAULT_BOLD
        textAlign = Paint.Align.CENTER
    }

    private val textRect = Rect()
    private var count = ""
    /**
     * Set by setCount so that draw can return at once for an empty or zero count.
     */
    private var willDraw = false

    /**
     * A null count becomes empty. Only the exact text "0" is hidden, so "00" still draws.
     */
    fun setCount(count: String?) {
        this.count = count.orEmpty()
        willDraw = this.count.isNotEmpty() && this.count != "0"
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        if (!willDraw) return
        val width = bounds.right - bounds.left.toFloat()
        val height = bounds.bottom - bounds.top.toFloat()
        // The radius is a quarter of the larger side: for 48×48 bounds it is 12, centred at
        // (right−12, top+12), so the circle touches the top and right edges.
        val radius = Math.max(width, height) / 4f
        val centerX = bounds.right - radius
        val centerY = bounds.top + radius
        canvas.drawCircle(centerX, centerY, radius, badgePaint)
        // The text is 1.3 times the radius, 15.6 for radius 12, and is measured for vertical
        // centring.
        textPaint.textSize = radius * 1.3f
        textPaint.getTextBounds(count, 0, count.length, textRect)
        // Adding half the measured text height to the centre places the baseline so the glyphs sit
        // roughly centred in the circle.
        canvas.drawText(count, centerX, centerY + (textRect.bottom - textRect.top) / 2f, textPaint)
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity(): Int = PixelFormat.UNKNOWN
}
