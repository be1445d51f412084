/*
 * Shows either a looping spinner or an error layer with a retry button, and publishes the retry
 * clicks to subscribers. On creation it inflates its layout into itself, applies gone() to itself,
 * and sets up the spinner and the click listener once. Callers then switch states with
 * showLoadingState, showErrorState or hide, each of which also shows or hides the widget as a
 * whole.
 */
package it.quanolio.shopping.util.widgets.loading

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Layer
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.util.widgets.UIUtils
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

class LoadingAndRetryView : ConstraintLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * A PublishSubject delivers only the clicks that happen after a subscriber attaches; earlier
     * clicks are not replayed.
     */
    private val _tryAgainClickEvents = PublishSubject.create<Unit>()
    /**
     * Exposed as a plain Observable, so outside code can subscribe but cannot emit events.
     */
    val tryAgainClickEvents: Observable<Unit>
        get() = _tryAgainClickEvents

    private var loadingSpinner: LottieAnimationView? = null
    private var tryAgainButton: TextView? = null
    private var errorLayer: Layer? = null

    /**
     * This runs after the superclass constructor, whichever of the three constructors is used.
     */
    init {
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.loading_and_retry_view, this)
        gone()

        // The lookups are nullable, so every later use goes through a safe call and does nothing
        // if the id is absent.
        loadingSpinner = view.findViewById(R.id.loadingSpinner)
        tryAgainButton = view.findViewById(R.id.tryAgainButton)
        errorLayer = view.findViewById(R.id.error_layer)

        setupLottieAnimation()
        setupTryAgainButton()
    }

    private fun setupLottieAnimation() {
        loadingSpinner?.let {
            it.setAnimation(R.raw.spinner)
            // INFINITE keeps the spinner looping until another state hides it.
            it.repeatCount = LottieDrawable.INFINITE
            UIUtils.tintLottieAnimation(it, R.color.action)
        }
    }

    private fun setupTryAgainButton() {
        tryAgainButton?.setOnClickListener {
            _tryAgainClickEvents.onNext(Unit)
        }
    }

    fun hide() {
        gone()
    }

    /**
     * Hides the spinner and shows the error layer before the widget itself is shown, so the
     * spinner does not appear together with the error.
     */
    fun showErrorState() {
        loadingSpinner?.gone()
        errorLayer?.show()
        show()
    }

    fun showLoadingState() {
        errorLayer?.gone()
        // playAnimation is called on every entry into the loading state, not only once at init.
        loadingSpinner?.playAnimation()
        loadingSpinner?.show()
        show()
    }
}
