package animations

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import io.reactivex.Completable

/**
 * View animations as Completables: each starts on subscription and completes when it ends;
 * disposing cancels it. Each runs its own animator, so several can run on one view at once.
 */
object ViewAnimations {

    /** Scales the view (x and y) to [scale]. */
    @JvmStatic
    fun pulse(view: View, scale: Float, duration: Long): Completable = animate(
        ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, scale),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, scale)
        ),
        duration
    )

    /** Fades the view to [alpha]. */
    @JvmStatic
    fun fade(view: View, alpha: Float, duration: Long): Completable =
        animate(ObjectAnimator.ofFloat(view, View.ALPHA, alpha), duration)

    private fun animate(animator: Animator, duration: Long): Completable = Completable.create { emitter ->
        animator.duration = duration
        val listener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                emitter.onComplete()
            }
        }
        animator.addListener(listener)
        emitter.setCancellable {
            animator.removeListener(listener)
            animator.cancel()
        }
        animator.start()
    }
}
