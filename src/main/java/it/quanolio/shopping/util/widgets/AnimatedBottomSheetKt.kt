/*
 * Runs the builder block, then shows the resulting sheet on the host activity's fragment manager.
 * The block must assign steps, since reading an unset lateinit throws.
 */
@file:JvmName("AnimatedBottomSheetKt")

package it.quanolio.shopping.util.widgets

import androidx.fragment.app.Fragment

fun Fragment.createAnimatedBottomSheet(block: AnimationDialogBuilder.() -> Unit) {
    with(AnimationDialogBuilder()) {
        block()
        AnimatedBottomSheet(steps, onSkip, onDismiss).let { sheet ->
            sheet.show(
                requireActivity().supportFragmentManager,
                sheet.tag
            )
        }
    }
}
