package it.quanolio.shopping.ui.signup.holder

/**
 * A step of the sign-in and sign-up flows; page is its 1-based place in the pager, so the step on
 * the last page has the page count as its page.
 */
enum class StepKey(val page: Int) {
    STEP_1(1),
    STEP_2(2),
    STEP_3(3)
}
