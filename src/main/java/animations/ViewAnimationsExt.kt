package animations

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewPropertyAnimator
import io.reactivex.Completable
import io.reactivex.subjects.CompletableSubject

/**
 * Starts the animation now and returns a Completable that completes when it ends (or is
 * cancelled); the animation runs whether or not the result is subscribed.
 */
fun ViewPropertyAnimator.awaitEnd(): Completable {
    val end = CompletableSubject.create()
    setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            end.onComplete()
        }
    })
    start()
    return end
}

/** Fades this view in to full alpha when subscribed. */
fun View.fadeIn(duration: Long): Completable = ViewAnimations.fade(this, 1f, duration)

/** Fades this view out to zero alpha when subscribed. */
fun View.fadeOut(duration: Long): Completable = ViewAnimations.fade(this, 0f, duration)
