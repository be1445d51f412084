/*
 * Holds one step's texts and two callbacks, both no-ops by default.
 */
package it.quanolio.shopping.util.widgets

data class Step(
        val title: String,
        val description: String,
        val onNext: () -> Unit = {},
        val onStepStart: () -> Unit = {})
