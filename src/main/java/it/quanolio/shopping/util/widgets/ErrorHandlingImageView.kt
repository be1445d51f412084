/*
 * Shows a remote image at a set aspect ratio, and falls back to a placeholder colour with a fading
 * error overlay when there is no url or loading fails. Every public loadImage overload turns its
 * input into a url string and a ratio string. The private two-argument loadImage stores both and
 * enters LOADING. setLoadingState then drives the cycle: LOADING applies the ratio and starts
 * Picasso, and the callback moves the view on to SUCCESS or ERROR. After an error a tap on the
 * container starts loading again, so a retry needs no outside call.
 */
package it.quanolio.shopping.util.widgets

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import it.quanolio.androidsdk.models.Media
import it.quanolio.shopping.R

class ErrorHandlingImageView : FrameLayout {
    /**
     * Holds the urlNotSet sentinel until a url is given. A null url is stored as the sentinel too,
     * and both lead straight to ERROR.
     */
    private var imageUrl = urlNotSet
    /**
     * The ratio is passed to ConstraintLayout as dimensionRatio, either as "w:h" or as a plain
     * number. It stays 16:9 unless the layout attribute or a loadImage call replaces it.
     */
    private var imageAspectRatio = defaultRatio
    private val imageContainer: ConstraintLayout
    private val imageView: ImageView
    private val errorOverlay: View

    var state = LoadingState.LOADING
        private set

    init {
        inflate(context, R.layout.error_handling_image_view, this)
        this.imageContainer = findViewById(R.id.imageContainer)
        this.imageView = findViewById(R.id.imageView)
        this.errorOverlay = findViewById(R.id.failedLoadingOverlay)
    }

    /**
     * Created from code, the view reads no attributes, so the ratio stays 16:9.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.ErrorHandlingImageView)

        handleImageAttributes(styledAttrs)

        styledAttrs.recycle()
    }

    /**
     * A null onClick clears any listener, and isConsumeClicks alone decides whether taps are
     * swallowed. In LOADING, taps are therefore blocked without any response.
     */
    private fun consumeClicks(isConsumeClicks: Boolean,
                              onClick: ((View) -> Unit)? = null) {
        imageContainer.setOnClickListener(onClick?.let { listen ->
            View.OnClickListener { view -> listen(view) }
        })
        this.imageContainer.isClickable = isConsumeClicks
    }

    private fun handleImageAttributes(styledAttrs: TypedArray) {
        imageAspectRatio = styledAttrs.getString(0)
                ?: defaultRatio
    }

    private fun setAspectRatioForImage() {
        val layoutParams = imageView.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.dimensionRatio = imageAspectRatio
        imageView.layoutParams = layoutParams

        // The minimum height set on this view is copied onto the image as a constraint. A zero
        // minimum leaves the constraints untouched.
        val viewMinimumHeight = minimumHeight
        if (viewMinimumHeight > 0) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(imageContainer)
            constraintSet.constrainMinHeight(R.id.imageView, viewMinimumHeight)
            constraintSet.applyTo(imageContainer)
        }
    }

    internal fun setLoadingState(state: LoadingState) {
        // Set first, so a state that LOADING moves on to at once (ERROR for a missing url) is kept.
        this.state = state
        when (state) {
            LoadingState.LOADING -> {
                imageView.setImageResource(R.color.light)
                errorOverlay.gone()
                consumeClicks(true)
                loadImage()
            }
            LoadingState.SUCCESS -> {
                errorOverlay.gone()
                consumeClicks(false)
            }
            LoadingState.ERROR -> {
                imageView.setImageResource(R.color.light)
                // The overlay is shown at zero alpha and fades in over 250 ms. Only when the fade
                // ends does a tap become a retry, so taps during the fade are swallowed and do
                // nothing.
                errorOverlay.run {
                    alpha = 0f
                    animate().alpha(1f).setDuration(250).setInterpolator(AccelerateDecelerateInterpolator())
                            .withEndAction {
                                consumeClicks(true) {
                                    setLoadingState(LoadingState.LOADING)
                                }
                            }
                    show()
                }
            }
        }
    }

    fun fade(doFade: Boolean) {
        imageView.alpha = if (doFade) 0.2f else 1f
    }

    fun loadImage(url: String?) {
        loadImage(url, imageAspectRatio)
    }

    fun loadImage(url: String?, aspectRatio: Float) {
        loadImage(url, aspectRatio.toString())
    }

    /**
     * A missing dimension counts as 1, so a width of 800 with no height gives the ratio "800:1".
     */
    fun loadImage(url: String?, imageWidth: Int?, imageHeight: Int?) {
        val width = imageWidth ?: 1
        val height = imageHeight ?: 1
        val aspectRatio = "$width:$height"
        loadImage(url, aspectRatio)
    }

    fun loadImage(media: Media) {
        val aspectRatio = "${media.width}:${media.height}"
        loadImage(media.urls.mobile, aspectRatio)
    }

    private fun loadImage(url: String?,
                          aspectRatio: String = imageAspectRatio) {
        imageUrl = url ?: urlNotSet

        // The new ratio is kept for later calls, so loadImage(url) reuses the last ratio given.
        if (aspectRatio != imageAspectRatio) {
            imageAspectRatio = aspectRatio
        }

        setLoadingState(LoadingState.LOADING)
    }

    /**
     * Make sure the aspectRatio is set before
     */
    private fun loadImage() {
        setAspectRatioForImage()
        if (imageUrl == urlNotSet || imageUrl.isBlank()) {
            setLoadingState(LoadingState.ERROR)
        } else {
            // The request is deferred to a later turn of the main thread's queue, after the layout
            // change requested just above. fit() sizes the image to the view's measured bounds.
            imageView.post {
                Picasso.get().load(imageUrl).fit().centerCrop().into(imageView, object : Callback {
                    override fun onSuccess() {
                        setLoadingState(LoadingState.SUCCESS)
                    }

                    override fun onError(e: Exception) {
                        setLoadingState(LoadingState.ERROR)
                    }
                })
            }
        }
    }

    /**
     * Shows a local drawable without going through the loading states: state keeps its last value
     * and the click handling is left as it was.
     */
    fun setImageResource(@DrawableRes drawableRes: Int) {
        imageView.setImageResource(drawableRes)
        setAspectRatioForImage()
        errorOverlay.gone()
    }

    enum class LoadingState {
        LOADING, SUCCESS, ERROR
    }

    companion object {
        private const val urlNotSet = "NOT_SET"
        private const val defaultRatio = "16:9"
    }
}
