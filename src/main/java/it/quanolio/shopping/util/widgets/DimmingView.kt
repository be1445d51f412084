/*
 * A black view that starts fully transparent and is faded in or out on request. Every constructor
 * applies the same setup. The show and hide methods animate alpha through the view's property
 * animator.
 */
package it.quanolio.shopping.util.widgets

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import animations.awaitEnd
import it.quanolio.shopping.R

class DimmingView : View {
  constructor(context: Context) : this(context, null, 0) {
  }

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
  }

  constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
    context,
    attrs,
    defStyle
  ) {
    alpha = 0f
    background = ContextCompat.getDrawable(context, R.color.black)
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
    context,
    attrs,
    defStyleAttr,
    defStyleRes
  ) {
    alpha = 0f
    background = ContextCompat.getDrawable(context, R.color.black)
  }

  /**
   * Visibility changes only once the fade ends. Passing INVISIBLE instead of the default GONE
   * keeps the view's layout space.
   */
  fun hideDimming(duration: Long = 300, hiddenVisibility: Int = View.GONE) {
    animate().alpha(0f).setDuration(duration).withEndAction {
      visibility = hiddenVisibility
    }.awaitEnd()
  }

  fun showDimming(duration: Long = 300, alpha: Float = 1.0f) {
    // Visibility becomes VISIBLE as the animation starts, so the fade up from the current alpha is
    // seen. An alpha below 1, such as 0.5, gives a partial dim.
    animate().withStartAction { visibility = View.VISIBLE }
      .alpha(alpha).setDuration(duration).awaitEnd()
  }
}
