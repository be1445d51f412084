/*
 * Extensions that apply a change to a view inside a transition on its parent and run a callback
 * when that transition ends. The delayed variant posts the same call to the view's queue to run
 * after a pause.
 */
package it.quanolio.shopping.util.widgets

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import timber.log.Timber

fun View.transition(action: View.() -> Unit, afterTransition: () -> Unit = {}, transition: Transition = Slide(Gravity.BOTTOM)) {
    try {
        transition.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {}

            // The listener removes itself once the transition ends, so a reused transition object
            // won't call this afterTransition again.
            override fun onTransitionEnd(transition: Transition) {
                afterTransition()
                transition.removeListener(this)
            }

            override fun onTransitionPause(transition: Transition) {}

            override fun onTransitionCancel(transition: Transition) {}

            override fun onTransitionResume(transition: Transition) {}
        })
        // This must come before action so the starting state is captured. A view with no ViewGroup
        // parent throws here, which is only logged, and then action never runs.
        TransitionManager.beginDelayedTransition(this.parent as ViewGroup, transition)
        action(this)
    } catch (e: Exception) {
        Timber.e("Failed to animate view ${e}")
    }
}

fun View.transitionDelay(action: View.() -> Unit, delay: Long, afterTransition: () -> Unit = {}, transition: Transition = Slide(Gravity.BOTTOM)) {
    // The delay is in milliseconds, as View.postDelayed takes it.
    this.postDelayed({
        this.transition(action, afterTransition, transition)
    }, delay)
}
