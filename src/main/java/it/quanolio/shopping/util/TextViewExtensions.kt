package it.quanolio.shopping.util

import android.widget.TextView

private const val FADE_IN_DURATION = 300L

/**
 * Shows the text, or hides the view (GONE) when the text is null or blank.
 */
fun TextView.setTextAndShowIfNotBlank(text: String?) {
    if (text.isNullOrBlank()) {
        visibility = android.view.View.GONE
    } else {
        this.text = text
        visibility = android.view.View.VISIBLE
    }
}

/**
 * Sets the text and fades the view in from transparent.
 */
fun TextView.fadeInText(text: String) {
    alpha = 0f
    this.text = text
    animate().alpha(1f).setDuration(FADE_IN_DURATION).start()
}

/**
 * The same as [TextView.fadeInText], called with the view as first argument.
 */
@JvmName("fadeInTextOf")
fun fadeInText(textView: TextView, text: String) = textView.fadeInText(text)
