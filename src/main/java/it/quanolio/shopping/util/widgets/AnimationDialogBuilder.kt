/*
 * Collects the steps and callbacks for the sheet. step turns a StepBuilder block into a Step, and
 * plus pairs two steps into a list.
 */
package it.quanolio.shopping.util.widgets

class AnimationDialogBuilder {
    lateinit var steps: List<Step>
    var onSkip: () -> Unit = {}
    var onDismiss: () -> Unit = {}
    infix operator fun Step.plus(step: Step) = listOf(this@plus, step)
    fun singleStepFlow(step: Step) {
        steps = listOf(step)
    }

    fun step(function: StepBuilder.() -> Unit) = StepBuilder().also(function).run {
        Step(title, description, onNext, onStepStart)
    }
}
