/*
 * Drives a bottom sheet through a list of steps. onViewCreated fills in the first step directly.
 * Each press of the action button runs the current step's onNext, then either animates in the
 * following step through buildStep or dismisses. The counter next is the only state the methods
 * share, and it holds the index of the step after the one on screen. The dialog leaves the screen
 * behind undimmed and forwards outside touches to the activity.
 */
package it.quanolio.shopping.util.widgets

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Matrix
import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.StringRes
import animations.Completables
import animations.fadeIn
import animations.fadeOut
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.Completable
import it.quanolio.shopping.R

/**
 * Shows the steps in order, one per Next press; onDismiss runs on every dismissal. The defaults
 * give the fragment manager the no-argument constructor it recreates a showing sheet with; such a
 * sheet has lost its steps and closes in onCreate.
 */
class AnimatedBottomSheet(
    private val steps: List<Step> = emptyList(),
    private val onSkip: () -> Unit = {},
    private val onDismiss: () -> Unit = {},
) : BottomSheetDialogFragment() {
    // Advanced only by next(). The click handlers compare it with steps.size to choose between
    // another step and dismissal.
    private var next = 0
    private fun buildStep(step: Step) {
        TransitionManager.beginDelayedTransition(
            view?.findViewById<ViewGroup>(R.id.persistent_sheet_redirect)
        )
        step.onStepStart()
        (view?.findViewById<View>(R.id.btn_bottomsheet_action) as QuanolioButton)
            .setOnClickListener {
                step.onNext()
                // With three steps, the first shows at next = 1 and two presses show the others at
                // 2 and 3. The press at 3 runs the last step's onNext and then dismisses.
                if (next < steps.size) buildStep(next(steps)) else dismiss()
            }
        (view?.findViewById<View>(R.id.tv_bottomsheet_redirect_title) as TextView)
            .crossFade(step.title.isNotBlank()) {
                text = step.title
            }
        (view?.findViewById<View>(R.id.tv_bottomsheet_redirect_desc) as TextView)
            .crossFade(step.description.isNotBlank()) {
                text = step.description
            }
    }

    // Fades the view out, applies the action, then fades it back in (or leaves it hidden).
    private fun <T : View> T.crossFade(
        outAnimation: Boolean = true,
        action: T.() -> Unit
    ) {
        val duration = 300L
        // The parts run one after another, so the text changes only once the fade out has
        // finished.
        Completables.concat(
            fadeOut(duration),
            Completable.fromAction { action.invoke(this) },
            (if (outAnimation) fadeIn(duration) else Completable.complete()).doOnComplete {
                visibility = if (outAnimation) View.VISIBLE else View.GONE
            }
        ).subscribe()
    }

    // Lets touches outside the sheet reach the activity underneath.
    @SuppressLint("ClickableViewAccessibility")
    private fun enableClickPassThroughBackground() =
        dialog?.window?.decorView?.findViewById<View>(R.id.touch_outside)?.setOnTouchListener(
            View.OnTouchListener { v, event ->
                val array = IntArray(2)
                v.getLocationOnScreen(array)
                val matrix = Matrix()
                // Event coordinates are relative to this view, so y gains its top on screen. A
                // touch at y 40 in a view whose top is at 100 reaches the activity with y 140.
                matrix.setTranslate(0f, array[1].toFloat())
                event.transform(matrix)
                activity?.dispatchTouchEvent(event)
                // The event stays unconsumed, so the view's own touch handling runs too.
                false
            }
        )

    private fun hideSkip() {
        (view?.findViewById<View>(R.id.tv_bottomsheet_skip) as TextView).visibility = View.GONE
    }

    // Returns the step at index next and advances it. Past the end it returns the last step and
    // dismisses instead. On an empty list, last() throws.
    private fun next(list: List<Step>) =
        list.getOrNull(next)?.let {
            next++
            it
        } ?: list.last()
            .also {
                dismiss()
            }

    private fun setNextButtonText(@StringRes text: Int) {
        (view?.findViewById<View>(R.id.btn_bottomsheet_action) as QuanolioButton).setText(text)
    }

    private fun setUpNextAndSkipButtons() {
        // Zero steps match neither branch, leaving the button text and skip visibility as the
        // layout sets them.
        when {
            steps.size == 1 -> {
                setNextButtonText(R.string.ok)
                hideSkip()
            }
            steps.size > 1 -> {
                setNextButtonText(R.string.next)
                showSkip()
            }
        }
    }

    private fun showSkip() {
        (view?.findViewById<View>(R.id.tv_bottomsheet_skip) as TextView).visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.animated_bottom_sheet, container, false)

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss.invoke()
    }

    override fun onStart() {
        super.onStart()
        // Clears the window's dim so the activity behind is not darkened while it receives
        // touches.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        enableClickPassThroughBackground()
        setUpNextAndSkipButtons()
        // The first step is set without a fade; only later steps go through buildStep.
        next(steps).also {
            it.onStepStart()
            (this.view?.findViewById<View>(R.id.tv_bottomsheet_redirect_title) as TextView).text = it.title
            (this.view?.findViewById<View>(R.id.tv_bottomsheet_redirect_desc) as TextView).text =
                it.description
            (this.view?.findViewById<View>(R.id.btn_bottomsheet_action) as QuanolioButton)
                .setOnClickListener { _ ->
                    it.onNext()
                    if (next < steps.size) buildStep(next(steps)) else dismiss()
                }
        }
        (this.view?.findViewById<View>(R.id.tv_bottomsheet_skip) as TextView)
            .setOnClickListener {
                // onSkip runs before dismiss, so it precedes the onDismiss callback.
                onSkip()
                dismiss()
            }
    }
}
