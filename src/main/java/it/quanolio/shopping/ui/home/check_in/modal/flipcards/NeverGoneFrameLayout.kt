/*
 * A FrameLayout that never stays GONE: when it is hidden that way, it switches itself to INVISIBLE
 * straight after the change.
 */
package it.quanolio.shopping.ui.home.check_in.modal.flipcards

import android.annotation.TargetApi
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class NeverGoneFrameLayout : FrameLayout {

    @JvmOverloads
    constructor(
            context: Context,
            attrs: AttributeSet? = null,
            defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr)

    @TargetApi(21)
    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int,
            defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // GONE is turned into INVISIBLE so the layout keeps its space
        if (changedView == this && visibility == View.GONE) {
            // Calling setVisibility re-enters this callback with INVISIBLE, which the check
            // ignores, so there is no loop; a parent going GONE arrives with changedView set to
            // the parent and is not acted on.
            setVisibility(View.INVISIBLE)
        }
    }

}
