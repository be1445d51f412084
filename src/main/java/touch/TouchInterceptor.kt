package touch

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Sees an activity's touches before they are dispatched: a touch down outside the focused text
 * field clears its focus and hides the soft keyboard. It never consumes the touch.
 */
class TouchInterceptor private constructor() {

    companion object {
        private val instance = TouchInterceptor()

        @JvmStatic
        fun getInstance(): TouchInterceptor = instance
    }

    /** Returns true when the touch is consumed; it never is, so dispatch goes on. */
    fun interceptTouch(event: MotionEvent, activity: Activity): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val focused = activity.currentFocus
            if (focused is EditText) {
                val bounds = Rect()
                focused.getGlobalVisibleRect(bounds)
                if (!bounds.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    focused.clearFocus()
                    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(focused.windowToken, 0)
                }
            }
        }
        return false
    }
}
