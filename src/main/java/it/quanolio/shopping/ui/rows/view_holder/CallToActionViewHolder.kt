/*
 * Holds the call-to-action row's container and text view. On bind it routes the container's clicks
 * to the given callback and fills the text with a title in the action color, then a plain
 * description on the next line.
 */
package it.quanolio.shopping.ui.rows.view_holder

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import it.quanolio.shopping.R

class CallToActionViewHolder : KotlinEpoxyHolder() {

    private val container: FrameLayout by bind(R.id.container)
    private val callToActionText: TextView by bind(R.id.call_to_action_text)

    /**
     * Read lazily because the container lookup needs the view that Epoxy passes in bindView, so
     * the first read must come after that call.
     */
    private val followMoreShopsTitle by lazy {
        container.resources.getString(
            R.string.follow_more_shops_title
        )
    }
    private val followMoreShopsDescription by lazy {
        container.resources.getString(
            R.string.follow_more_shops_description
        )
    }

    private fun createSpannable(s: String): SpannableString {
        val strSpan = SpannableString(s)
        // The span runs from index 0 to the string's length and is exclusive at both ends, so text
        // appended after it does not take the action color.
        strSpan.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    container.context,
                    R.color.action
                )
            ), 0, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return strSpan
    }

    fun bind(clickAction: () -> Unit) {
        container.apply {
            setOnClickListener {
                clickAction()
            }
        }
        callToActionText.apply {
            text = createSpannable(followMoreShopsTitle)
            append("\n")
            append(followMoreShopsDescription)
        }
    }
}
