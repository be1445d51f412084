package it.quanolio.shopping.util.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.util.BitFlagsUtil
import com.airbnb.lottie.model.KeyPath
import kotlin.math.max
import kotlin.math.min

object UIUtils {

    /**
     * Index 0 makes the new ImageView draw first, behind every existing child. CENTER_CROP keeps
     * the drawable's aspect ratio by cropping instead of stretching.
     */
    fun addAspectRatioKeepingBackgroundToConstraintLayout(viewGroup: ConstraintLayout, drawable: Drawable?) {
        val backgroundImage = ImageView(viewGroup.context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP

            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setImageDrawable(drawable)
        }

        // Place background just behind everything
        viewGroup.addView(backgroundImage, 0)

        // Remove all previous background without aspect ratio
        viewGroup.background = null
    }

    /**
     * Calculate the aspectRatio of the given drawable scaled to a layout like :
     * layout_width = 0
     * layout_height = 0
     * layout_constraintTop_toTopOf ...
     * layout_constraintDimensionRatio = aspectRatioCalculated
     *
     * @see [setAspectRatioForImage]
     * @see [getCappedAspectRatioString]
     */
    fun setAspectRatioForImage(layout: ConstraintLayout?, imageView: ImageView, width: Int, height: Int) {
        // Arguments are passed as height, then width, matching the parameter order of
        // getCappedAspectRatioString.
        val aspectRatio = getCappedAspectRatioString(height, width)

        // Cloning first keeps the layout's existing constraints, so only this view's dimension
        // ratio changes when applyTo writes the set back.
        val constraintSet = ConstraintSet().apply {
            clone(layout)
            setDimensionRatio(imageView.id, aspectRatio)
        }

        constraintSet.applyTo(layout)
    }

    /**
     * Return a good aspect ratio string given width & height of a media.
     * An additional check between a range of [1F, 3F] is done in case of a wrong calculation
     * If the calculation is wrong return a squared ratio 1.0
     *
     * @param height
     * @param width
     * @return a string that represent the aspect ratio.
     */
    fun getCappedAspectRatioString(height: Int, width: Int): String {
        // The ratio is height over width, clamped to [1, 3]. 300x450 gives "1.5", 400x200 gives
        // "1.0", 100x500 gives "3.0". A zero or negative size gives "1.0".
        return (if (width > 0 && height > 0) {
            val ratio = (height.toFloat() / width.toFloat())
            val cappedRatio = max(1f, ratio)
            min(3f, cappedRatio)
        } else {
            1.0f
        }).toString()
    }

    fun setDrawableLayerColorFilter(imageView: ImageView, @ColorRes color: Int) {
        val layerDrawable = imageView.drawable as LayerDrawable
        val bitmapLayer = layerDrawable.findDrawableByLayerId(R.id.bitmapDrawable) as BitmapDrawable
        bitmapLayer.setColorFilter(ContextCompat.getColor(QuanolioApplication.getAppContext(), color), PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * Tint a drawable with ImageViewCompat
     *
     * @param imageView
     * @param color
     */
    fun tintImageDrawable(imageView: ImageView, @ColorRes color: Int) {
        ImageViewCompat.setImageTintList(
            imageView,
            ColorStateList.valueOf(ContextCompat.getColor(QuanolioApplication.getAppContext(), color))
        )
    }

    /**
     * Tint lottie animation
     *
     * @param lottieAnimationView
     * @param color
     */
    fun tintLottieAnimation(lottieAnimationView: LottieAnimationView, @ColorRes color: Int) {
        val filter = SimpleColorFilter(
            ContextCompat.getColor(lottieAnimationView.context, color)
        )
        lottieAnimationView.addValueCallback(KeyPath("**"), LottieProperty.COLOR_FILTER) {
            filter
        }
    }

    fun setMenuDrawableCount(context: Context?, menuItem: MenuItem, count: String?) {
        // Throws ClassCastException if the menu icon is not a LayerDrawable.
        val icon = menuItem.icon as LayerDrawable

        // Reuse drawable if possible
        val reuse = icon.findDrawableByLayerId(R.id.ic_group_count)
        // Reusing the existing CountDrawable updates the badge in place instead of building a new
        // one on every call.
        val badge = if (reuse is CountDrawable) {
            reuse
        } else {
            CountDrawable(context)
        }

        badge.setCount(count)
        // mutate() stops the change from spreading to other users of the same drawable loaded from
        // resources.
        icon.mutate()
        icon.setDrawableByLayerId(R.id.ic_group_count, badge)
    }

    /**
     * Handle statusbar icons based on topbar colors
     *
     * @param statusIconsColor
     * @param window
     */
    fun setStatusIconsColor(statusIconsColor: StatusbarConfig.StatusIconsColor, window: Window) {
        // A set light-status-bar flag gives dark icons. LIGHT clears the flag and DARK sets it.
        // Other values leave the flags unchanged, and the check skips a write when the flag
        // already matches.
        when (statusIconsColor) {
            StatusbarConfig.StatusIconsColor.LIGHT -> {
                if (BitFlagsUtil.isFlagSet(
                        window.decorView.systemUiVisibility,
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    )
                ) {
                    window.decorView.systemUiVisibility =
                        BitFlagsUtil.unsetFlag(
                            window.decorView.systemUiVisibility,
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        )
                }
            }
            StatusbarConfig.StatusIconsColor.DARK -> {
                if (!BitFlagsUtil.isFlagSet(
                        window.decorView.systemUiVisibility,
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    )
                ) {
                    window.decorView.systemUiVisibility =
                        BitFlagsUtil.setFlag(
                            window.decorView.systemUiVisibility,
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        )
                }
            }
            else -> {
            }
        }
    }

    fun hideSystemUI(window: Window) {
        // Set the IMMERSIVE flag
        // Set the content to appear under the system bars so that the content
        // doesn't resize when the system bars hide and show.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }
}
