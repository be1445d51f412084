/*
 * Shows the outcome of a check-in inside a modal by passing one lambda per check-in state to
 * setupStateChangeSubscription. Each lambda replaces the heading and description text under a
 * bottom slide transition, reveals the content holder, and then shows a success or failure
 * animation. The lambdas rely on the lateinit views that injectViews fills, and the scan-QR button
 * pushes a ScanQRClick carrying the screen from the fragment arguments onto uiEvents. Create
 * instances with newInstance so that the screen argument exists.
 */
package it.quanolio.shopping.ui.home.check_in.modal.check_in_state

import android.animation.Animator
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.os.bundleOf
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import io.reactivex.subjects.PublishSubject
import it.quanolio.androidsdk.models.Action
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.check_in.modal.CheckInModalEvent
import it.quanolio.shopping.ui.home.check_in.modal.ModalFragment
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import it.quanolio.shopping.util.widgets.transition
import it.quanolio.shopping.util.widgets.transitionDelay
import timber.log.Timber
import android.widget.TextView
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

class CheckInStateFragment : ModalFragment<CheckInStateContract.View>(), CheckInStateContract.View {

    /**
     * Only the action button emits here, with ScanQRClick events; as a PublishSubject it delivers
     * only to observers already subscribed when the click happens.
     */
    override val uiEvents: PublishSubject<UiEvent> = PublishSubject.create()

    /**
     * One Slide instance is shared by every delayed transition, so each text swap slides in from
     * the bottom.
     */
    private val bottomTransition: Transition = Slide(Gravity.BOTTOM)

    // Views of fragment_check_in_state, looked up in injectViews
    private lateinit var content_holder: ViewGroup
    private lateinit var animations_holder: View
    private lateinit var heading: TextView
    private lateinit var description: TextView
    private lateinit var action_button: View
    private lateinit var animation_success: View
    private lateinit var animation_fail: View

    /**
     * Read on first access and never re-read; this needs the argument that newInstance sets,
     * because a missing argument makes the non-null cast throw.
     */
    private val screen by lazy { arguments?.getSerializable(CHECK_IN_STATE_FRAGMENT_SCREEN_KEY) as AnalyticsEvent.ScreenEnum }

    /**
     * Serves as the checking-in state by fading the content to alpha 0 over 300 ms;
     * showHolderIfNeeded later restores alpha to 1.
     */
    private val fadeHolderOut: () -> Unit = {
        content_holder.animate()
                .setDuration(300)
                .alpha(0f)
                .setListener(object : Animator.AnimatorListener {
                    // Hiding both holders after the fade makes the next showHolderIfNeeded see a
                    // non-visible holder and play its reveal transition again.
                    override fun onAnimationEnd(animation: Animator?) {
                        content_holder?.gone()
                        animations_holder?.gone()
                    }

                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }
                })
    }

    /**
     * Also reached through errorState, so a broadcast error and an empty scan end in the same UI.
     */
    private val noBeaconsFoundState: () -> Unit = {
        Timber.e("no beacons found")

        TransitionManager.beginDelayedTransition(content_holder, bottomTransition)
        heading.text = resources.getString(R.string.beacon_not_found_heading)
        description.text = resources.getString(R.string.toast_beacon_not_found)

        showHolderIfNeeded {
            // Runs only once the holder is visible, so the shake, the swap to the failure
            // animation and the vibration happen on screen rather than during the reveal.
            content_holder.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake))
            hideCelebrationAnimation()
            showErrorAnimation()
            vibratePhone()
        }
    }

    private val errorState: (Throwable) -> Unit = { e ->
        Timber.e(e, "an error was broadcast")

        noBeaconsFoundState.invoke()
    }

    override fun injectViews(view: View) {
        content_holder = view.findViewById(R.id.content_holder)
        animations_holder = view.findViewById(R.id.animations_holder)
        heading = view.findViewById(R.id.heading)
        description = view.findViewById(R.id.description)
        action_button = view.findViewById(R.id.action_button)
        animation_success = view.findViewById(R.id.animation_success)
        animation_fail = view.findViewById(R.id.animation_fail)
        // Tags the click with the screen that opened the modal, reading the lazy argument at click
        // time.
        action_button.setOnClickListener { uiEvents.onNext(CheckInModalEvent.ScanQRClick(screen)) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupStateChangeSubscription(
                checkingInState = fadeHolderOut,
                errorState = errorState,
                noBeaconsFoundState = noBeaconsFoundState,
                beaconsFoundState = { responseActions ->
                    TransitionManager.beginDelayedTransition(content_holder, bottomTransition)

                    // highest-valued action, 10 points when there is none
                    val action: Action? = responseActions.maxBy { it.value }
                    var points = action?.value ?: 10
                    var subject = this.context!!.getString(R.string.the_mall)

                    // action type 4 is a region check-in
                    val claimAction = responseActions.find { it.action_type == 4 }
                    val messageFromRegion = if (claimAction != null) {
                        // The cast ties this fragment to CheckInStatePresenter, the type
                        // createPresenter returns.
                        val region = (presenter as CheckInStatePresenter).regionForAction(claimAction)

                        // A blank notification message counts as absent, so the formatted points
                        // message is used instead.
                        val messageFromRegion = if (region?.notificationMessage?.isNotBlank() == true) region.notificationMessage else null

                        // Example: with actions worth 5 and 20 and none of type 4, the text shows
                        // 20 points for the_mall. If a type-4 action worth 8 is added, it shows 8
                        // points for that action's subject_name, and any non-blank region message
                        // replaces the whole text. With no actions at all, it shows 10 points.
                        subject = claimAction.subject_name
                        points = claimAction.value

                        messageFromRegion
                    } else null

                    val message = messageFromRegion ?: context!!.getString(R.string.you_got_points_check_in).format(Plural.points(PluralType.Counted(points)), subject)

                    heading.text = resources.getString(R.string.signed_up_title)
                    description.text = message

                    showHolderIfNeeded {

                        // Hiding the failure animation first keeps it from showing alongside the
                        // celebration left over from an earlier no-beacons state.
                        hideErrorAnimation()
                        showCelebrationAnimation()
                    }
                },
                timeOutState = {
                    TransitionManager.beginDelayedTransition(content_holder, bottomTransition)

                    heading.text = resources.getString(R.string.taking_longer_check_in)
                    description.text = resources.getString(R.string.toast_checkin_scanning_hint)

                    showHolderIfNeeded()

                    animations_holder.gone()
                },
                offerScanQRState = {
                    offerScanQR()
                })
    }

    override fun createPresenter(): ViperPresenter<CheckInStateContract.View> {
        return CheckInStatePresenter()
    }

    /**
     * After DELAY_HIDE_CHECK_IN (2000 ms) the root container turns invisible. The trailing block
     * then hides the cards/button container, shows the scan button, and brings the root back after
     * DELAY_SHOW_ACTION_BUTTON (500 ms).
     */
    private fun offerScanQR() {
        description.text = resources.getString(R.string.check_in_by_scanning)

        // These containers are looked up from the root view rather than this fragment's layout; if
        // either is missing, the null-safe calls skip its step.
        val rootContainer = view?.rootView?.findViewById<ViewGroup>(R.id.root_check_in_container)
        val cBContainer = view?.rootView?.findViewById<ViewGroup>(R.id.cards_button_container)
        rootContainer?.let {
            it.transitionDelay({ visibility = View.INVISIBLE }, DELAY_HIDE_CHECK_IN, {
                cBContainer?.gone()

                action_button.show()
                rootContainer?.transitionDelay({ show() }, DELAY_SHOW_ACTION_BUTTON)
            })
        }
    }

    /**
     * Resetting alpha undoes fadeHolderOut. When the holder is already visible, afterTransition
     * runs at once instead of after the reveal transition.
     */
    private fun showHolderIfNeeded(afterTransition: () -> Unit = {}) {
        content_holder.alpha = 1f

        if (content_holder.visibility != View.VISIBLE) {
            content_holder.transition({ show() }, afterTransition)
        } else {
            afterTransition.invoke()
        }
    }

    private fun showCelebrationAnimation() {
        animation_success.setPadding(-150, -150, -150, -150)
        animations_holder.show()
        animation_success.show()
    }

    private fun hideCelebrationAnimation() {
        animation_success.gone()
    }

    /**
     * The holder has to be shown as well, because the timeout state and fadeHolderOut set it gone.
     */
    private fun showErrorAnimation() {
        animations_holder.show()
        animation_fail.show()
    }

    private fun hideErrorAnimation() {
        animation_fail.gone()
    }

    /**
     * Vibrates for 200 ms, using VibrationEffect on API 26 and above and the long overload below
     * that; the context must be attached or the !! throws.
     */
    private fun vibratePhone() {
        val vibrator = context!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(200)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_check_in_state

    companion object {
        private const val CHECK_IN_STATE_FRAGMENT_SCREEN_KEY = "check_in_fragment_screen_key"
        private const val DELAY_SHOW_ACTION_BUTTON: Long = 500
        private const val DELAY_HIDE_CHECK_IN: Long = 2000

        /**
         * The enum goes into the arguments bundle as a Serializable, which the lazy screen
         * property reads back.
         */
        fun newInstance(screenEnum: AnalyticsEvent.ScreenEnum): CheckInStateFragment = CheckInStateFragment().apply {
            arguments = bundleOf(CHECK_IN_STATE_FRAGMENT_SCREEN_KEY to screenEnum)
        }
    }
}
