/*
 * Mutable holder for a step's texts and two callbacks, defaulting to empty.
 */
package it.quanolio.shopping.util.widgets

// Builder class
class StepBuilder {
    var title: String = ""

    var description: String = ""

    var onNext: () -> Unit = {}

    var onStepStart: () -> Unit = {}
}
