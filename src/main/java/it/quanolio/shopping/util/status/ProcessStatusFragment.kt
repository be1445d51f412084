/*
 * Shows a status panel that slides in from the bottom and queues any status that arrives while
 * another is being handled. show either starts the slide-in at once or, while queueIsActive is
 * set, appends the model to statesQueue. The start of the show animation sets that flag, emits
 * true and dims the background. Its end enables the button, may shake and vibrate, and after
 * minimumShowTimeInMillis hides the panel if more statuses wait. The end of the hide animation
 * polls the next queued status and shows it; when none is left it emits false, undims and hides
 * the content.
 */
package it.quanolio.shopping.util.status

import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.AnticipateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.util.setTextAndShowIfNotBlank
import it.quanolio.shopping.util.widgets.DimmingView
import it.quanolio.shopping.util.widgets.UIUtils
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import java.util.LinkedList

class ProcessStatusFragment : Fragment(R.layout.fragment_process_status) {

    // used to handle multiple statuses to show - in case new status is shown when
    // currently is another one visible
    private val statesQueue = LinkedList<ProcessStatusModel>()

    /**
     * These views are resolved through requireView on first access, so they must not be touched
     * before the view exists; after that they keep pointing at the views found then.
     */
    private val dimmingOverlay by lazy { requireView().findViewById<DimmingView>(R.id.dimming_overlay) }
    private val lottieView by lazy { requireView().findViewById<LottieAnimationView>(R.id.animations_holder) }
    private val contentHolder by lazy { requireView().findViewById<View>(R.id.content_holder) }
    private val statusHolder by lazy { requireView().findViewById<View>(R.id.status_holder) }
    private val statusTitle by lazy { requireView().findViewById<TextView>(R.id.status_title) }
    private val statusDescription by lazy { requireView().findViewById<TextView>(R.id.status_description) }
    private val actionButton by lazy { requireView().findViewById<TextView>(R.id.action_button) }

    /**
     * Becomes true when a slide-in starts and stays true through a chain of queued statuses. It
     * turns false only when the post-show delay finds the queue empty; while it is true, show
     * queues instead of displaying.
     */
    private var queueIsActive = false
    private var isDimmingOverlayEnabled = true
    /**
     * A BehaviorSubject that starts at false, so a new subscriber gets the current visibility at
     * once.
     */
    private val showingStatusSubject = BehaviorSubject.createDefault(false)
    val showingStatusObservable: Observable<Boolean> = showingStatusSubject

    private var isDisableOnClickEnabled = false

    /**
     * fillAfter keeps the panel at its final position after the slide ends; the listener is
     * attached in onViewCreated, not here.
     */
    private val showAnimation by lazy {
        AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom).apply {
            fillAfter = true
            interpolator = DecelerateInterpolator()
            duration = SHOW_DURATION_MS
        }
    }
    private val hideAnimation by lazy {
        AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom).apply {
            fillAfter = true
            interpolator = AnticipateInterpolator()
            duration = HIDE_DURATION_MS
        }
    }

    /**
     * The show listener reads this when the slide-in ends; hideStatus sets it back to null.
     */
    private var currentlyShownStatus: ProcessStatusModel? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDimmedOverlay()
        setupAnimationsListeners()
    }

    private fun initDimmedOverlay() {
        // Both flags are read only here, so setDisableOnClick and disableDimmedOverlay change
        // nothing once onViewCreated has run.
        if (!isDimmingOverlayEnabled) {
            dimmingOverlay.visibility = View.GONE
        }
        if (isDisableOnClickEnabled) {
            dimmingOverlay.setOnClickListener {
                hideStatus()
            }
        }
    }

    fun setDisableOnClick() {
        isDisableOnClickEnabled = true
    }

    fun disableDimmedOverlay() {
        isDimmingOverlayEnabled = false
    }


    // ====== DISPLAY STATUS

    fun show(statusModel: ProcessStatusModel) {
        // Statuses queue in arrival (FIFO) order and are shown one by one as each hide animation
        // ends.
        if (queueIsActive) {
            statesQueue.add(statusModel)
        } else {
            showStatus(statusModel)
        }
    }

    private fun showStatus(currentlyShownStatus: ProcessStatusModel) {
        this.currentlyShownStatus = currentlyShownStatus
        fillStatusView(currentlyShownStatus)
        contentHolder.startAnimation(showAnimation)
    }

    fun hideStatus() {
        currentlyShownStatus = null
        contentHolder.startAnimation(hideAnimation)
    }

    private fun fillStatusView(statusModel: ProcessStatusModel) {
        setupContent(statusModel.panelData)
        setupActionButton(statusModel.buttonData)
    }


    // ====== ANIMATIONS

    private fun setupAnimationsListeners() {
        setShowAnimationListener()
        setHideAnimationListener()
    }

    private fun setShowAnimationListener() {
        showAnimation.setAnimationListener(object : Animation.AnimationListener {

            // dismiss the status view after given time
            override fun onAnimationEnd(animation: Animation) {
                // The button becomes clickable only once the panel is fully in place.
                enableActionButton()
                currentlyShownStatus?.run {
                    // shake view and vibrate if shakeAndVibrateOnShow set to true
                    if (shakeAndVibrateOnShow) {
                        vibratePhone()
                        statusHolder.startAnimation(
                            AnimationUtils.loadAnimation(context, R.anim.shake)
                        )
                    }
                }

                // With the default 500 the check runs 500 ms after the slide ends; if the status
                // was already hidden (null) it runs with no delay.
                val dismissDelay = currentlyShownStatus?.minimumShowTimeInMillis ?: 0L
                // If the fragment has no view at this point, nothing is scheduled and
                // queueIsActive stays true.
                view?.postDelayed({
                    // If the queue is empty the panel stays on screen; a later show then slides it
                    // in again directly.
                    if (statesQueue.size > 0) {
                        hideStatus()
                    } else {
                        // if no other statuses in queue - set flag to false to be
                        // able to display next coming status
                        queueIsActive = false
                    }
                }, dismissDelay)
            }

            override fun onAnimationStart(animation: Animation) {
                // Only the first status in a chain emits true and dims the background; statuses
                // shown from the queue arrive with the flag already set and skip this.
                if (!queueIsActive) {
                    showingStatusSubject.onNext(true)
                    contentHolder.visibility = View.VISIBLE
                    queueIsActive = true
                    showDimmedOverlay()
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    private fun setHideAnimationListener() {
        hideAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                // poll returns null when the queue is empty, which marks this status as the last
                // one.
                val nextStatus = statesQueue.poll()
                // if no other queued state - hide layout and dimmed overlay
                // if other status in the queue - show it
                if (nextStatus == null) {
                    handleLastStateHidden()
                } else {
                    // queueIsActive is still true here, so the start listener does not dim again
                    // or emit again.
                    showStatus(nextStatus)
                }
            }

            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    private fun handleLastStateHidden() {
        showingStatusSubject.onNext(false)
        hideDimmedOverlay()
        // INVISIBLE rather than GONE keeps the panel's layout space.
        contentHolder.visibility = View.INVISIBLE
    }


    // ====== BUTTONS CLICKS

    private fun setupActionButton(buttonData: StatusButtonData?) = with(actionButton) {
        // A listener is still set so that, even with no button data, a tap would clear the queue
        // and hide the panel.
        if (buttonData == null) {
            text = ""
            setOnClickListener {
                disableActionButton()
                clearQueueAndHideStatus()
            }
            visibility = View.GONE
        } else {
            text = buttonData.text
            setOnClickListener {
                // Disabling first stops repeated taps during the hide from running clickAction
                // more than once; the action runs after the queue is cleared and the hide has
                // started.
                disableActionButton()
                clearQueueAndHideStatus()
                buttonData.clickAction?.invoke()
            }
            visibility = View.VISIBLE
        }
    }

    // to make sure it was not clicked wile hiding and many times until called onClick with
    // the right action
    private fun disableActionButton() {
        actionButton.isClickable = false
        actionButton.isFocusable = false
    }

    // after showing animation end - so not to hide it before it was shown
    private fun enableActionButton() {
        actionButton.isClickable = true
        actionButton.isFocusable = true
    }


    // ====== CLOSE STATUS

    private fun clearQueueAndHideStatus() {
        // With the queue emptied first, the hide listener finds nothing to poll and runs
        // handleLastStateHidden.
        statesQueue.clear()
        hideStatus()
    }


    // ====== DIMMING OVERLAY

    private fun showDimmedOverlay() {
        // The overlay flag is checked here as well, so a disabled overlay is never animated.
        if (isDimmingOverlayEnabled) {
            dimmingOverlay.showDimming(
                duration = DIMMED_OVERLAY_ANIM_MS,
                alpha = DIMMED_OVERLAY_ALPHA
            )
        }
    }

    private fun hideDimmedOverlay() {
        if (isDimmingOverlayEnabled) {
            dimmingOverlay.hideDimming(
                duration = DIMMED_OVERLAY_ANIM_MS,
                hiddenVisibility = View.INVISIBLE
            )
        }
    }


    // ====== COMMON VIEWS

    private fun setupContent(data: StatusPanelData) = with(data) {
        statusTitle.setTextAndShowIfNotBlank(title)
        statusDescription.setTextAndShowIfNotBlank(description)

        // show lottie animation only if there is some data to display
        if (lottieAnimationData != null) {
            // playLottieAnimation replaces the animation of any earlier status.
            lottieView.show()
            playLottieAnimation(lottieAnimationData)
        } else {
            lottieView.gone()
            // Cancelling stops a looping animation left over from the previous status.
            lottieView.cancelAnimation()
        }
    }


    // ====== OTHERS

    private fun vibratePhone() {
        // The safe cast and the null-safe calls mean nothing happens if the context or the
        // vibrator service is missing.
        val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        // On API 26 and above the one-shot VibrationEffect is used; older versions use the plain
        // duration overload, 200 ms in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator?.vibrate(
                VibrationEffect.createOneShot(
                    VIBRATION_DURATION,
                    VibrationEffect.DEFAULT_AMPLITUDE
                )
            )
        } else {
            vibrator?.vibrate(VIBRATION_DURATION)
        }
    }

    // ====== LOTTIE

    private fun playLottieAnimation(data: LottieAnimationData) = with(lottieView) {
        setAnimation(data.lottieAnimRes)
        // INFINITE loops until the animation is cancelled; 0 plays it once.
        repeatCount = if (data.shouldLoop) ValueAnimator.INFINITE else 0
        // Inside run, this@with is the Lottie view and this is the tint colour; nothing is tinted
        // when tintColor is null.
        data.tintColor?.run { UIUtils.tintLottieAnimation(this@with, this) }
        playAnimation()
    }

    /**
     * Durations are in milliseconds; DIMMED_OVERLAY_ALPHA is the opacity the overlay fades to when
     * dimming.
     */
    companion object {
        const val SHOW_DURATION_MS = 300L
        const val HIDE_DURATION_MS = 300L
        const val VIBRATION_DURATION = 200L
        const val DIMMED_OVERLAY_ALPHA = 0.7f
        const val DIMMED_OVERLAY_ANIM_MS = 200L
    }
}
