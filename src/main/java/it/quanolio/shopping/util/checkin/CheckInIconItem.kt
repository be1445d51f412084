/*
 * A compound view that inflates its layout and draws one check-in day as an icon, a progress ring,
 * a loading spinner and a Lottie animation. Callers pick a state (completed, missed, unknown or
 * partial), which sets the ring value and the icon drawable and tint. Visibility is separate: the
 * state setters never show or hide children, so callers pair them with the show and hide methods.
 */
package it.quanolio.shopping.util.checkin

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import it.quanolio.shopping.R
import it.quanolio.shopping.util.widgets.UIUtils
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import com.airbnb.lottie.model.KeyPath

class CheckInIconItem : ConstraintLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, set: AttributeSet?) : super(context, set)
    constructor(context: Context, set: AttributeSet?, @AttrRes i: Int) : super(context, set, i)

    init {
        inflate(context, R.layout.check_in_icon_item, this)
    }

    /**
     * These initializers run after the init block above because Kotlin runs initializers in
     * declaration order; if they were moved above it, findViewById would find nothing and these
     * non-null properties would fail.
     */
    private val stateAnimation: LottieAnimationView = findViewById(R.id.animation)
    private val imageView: ImageView = findViewById(R.id.check_in_image)
    private val progressBar: ProgressBar = findViewById(R.id.check_in_progressbar)
    private val progressBarIndeterminate: ProgressBar =
        findViewById(R.id.check_in_progressbar_indeterminate)

    fun hideAnimation() {
        stateAnimation.gone()
    }

    fun hideImage() {
        imageView.gone()
    }

    fun hideLoading() {
        progressBarIndeterminate.gone()
    }

    fun hideProgress() {
        progressBar.gone()
    }

    fun setCompletedState() {
        progressBar.progress = 100
        progressBar.progress = 100
        imageView.setImageDrawable(context.getDrawable(R.drawable.checkin_no_circle))
        setItemColor(R.color.state)
    }

    fun setMissedState() {
        progressBar.progress = 100
        progressBar.progress = 0
        imageView.setImageDrawable(
            context.getDrawable(R.drawable.missed_checkin_no_circle)
        )
        setItemColor(R.color.medium)
    }

    /**
     * The icon becomes transparent so only the ring shows, and no tint is applied, so the icon
     * keeps whatever tint an earlier state set.
     */
    fun setPartiallyCompletedState(progress: Int) {
        progressBar.progress = progress
        imageView.setImageDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setUnknownState() {
        progressBar.progress = 100
        progressBar.progress = 0
        imageView.setImageDrawable(
            context.getDrawable(R.drawable.no_checkin_no_circle)
        )
        setItemColor(R.color.medium)
    }

    /**
     * The state tint is applied after playback starts through a value callback; the error
     * animation gets no such callback and keeps its own colors.
     */
    fun showCheckedInAnimation() {
        stateAnimation.show()
        stateAnimation.setAnimation(R.raw.check)
        stateAnimation.playAnimation()
        changeAnimationColor()
    }


    /**
     * Takes a color resource id, not a resolved color value.
     */
    private fun setItemColor(@ColorRes color: Int) {
        UIUtils.tintImageDrawable(imageView, color)
    }

    fun showErrorAnimation() {
        stateAnimation.show()
        stateAnimation.setAnimation(R.raw.error)
        stateAnimation.playAnimation()
    }

    fun showImage() {
        imageView.show()
    }

    fun showLoading() {
        progressBarIndeterminate.show()
    }

    fun showProgress() {
        progressBar.show()
    }

    // Tints every layer of the animation with the state color
    private fun changeAnimationColor() {
        // The double-star key path matches every layer, and SRC_ATOP keeps each layer's alpha
        // shape while replacing its color.
        stateAnimation.addValueCallback(KeyPath("**"), LottieProperty.COLOR_FILTER) {
            PorterDuffColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.state
                ), PorterDuff.Mode.SRC_ATOP
            )
        }
    }

}
