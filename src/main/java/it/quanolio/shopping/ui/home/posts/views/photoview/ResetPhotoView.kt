package it.quanolio.shopping.ui.home.posts.views.photoview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import com.github.chrisbanes.photoview.PhotoView

/**
 * A post image that zooms while it is pinched and goes back to its normal size as soon as the
 * fingers are lifted.
 */
class ResetPhotoView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : PhotoView(context, attrs, defStyleAttr) {

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = super.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            setScale(1f, true)
        }
        return handled
    }
}
