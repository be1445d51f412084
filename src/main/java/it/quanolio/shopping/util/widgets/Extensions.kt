/*
 * Small independent helpers: string tweaks, view visibility, action bar back buttons, dialog
 * button wiring, drawable tinting, a date-age check and delayed execution. The back-button helpers
 * all end by calling showBackButton.
 */
package it.quanolio.shopping.util.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogType
import java.util.Date

fun String.appendStar(): String {
    val star = " *"
    return this + star
}

/**
 * Text is capitalised only when the language is the app's own locale and the text has no capital
 * letter. For example, "shop" becomes "Shop", while "sHop" or any other language is returned
 * unchanged.
 */
fun String.capitalizeFor(language: String): String {
    val defaultLangKey = QuanolioApplication.getAppContext().resources.getString(R.string.locale)
    return if (language == defaultLangKey && !containsUpperCase()) {
        this.capitalize()
    } else {
        this
    }
}

/**
 * Each button is added only when its config is present. Both buttons report the dialog type along
 * with the clicked button's which value, and the default action ignores clicks.
 */
fun AlertDialog.Builder.configButtons(dialogState: AlertDialogState.Shown<out DialogType>,
                                      clickAction: (DialogType, Int) -> Unit = { _, _ -> }): AlertDialog.Builder = apply {
    dialogState.positiveButtonConfig?.let { button ->
        setPositiveButton(button.text) { _, which -> clickAction(dialogState.dialogType, which) }
    }
    dialogState.negativeButtonConfig?.let { button ->
        setNegativeButton(button.text) { _, which -> clickAction(dialogState.dialogType, which) }
    }
}

fun String.containsUpperCase(): Boolean = any { it.isUpperCase() }

fun Context.getTintedDrawable(@DrawableRes drawableResId: Int, @ColorRes colorResId: Int): Drawable? {
    return ContextCompat.getDrawable(this, drawableResId)?.apply {
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        mutate()
        setTint(ContextCompat.getColor(this@getTintedDrawable, colorResId))
    }
}

fun View.gone() {
    visibility = View.GONE
}

fun ActionBar.hideBackButton() {
    setDisplayHomeAsUpEnabled(false)
}

fun passedAtLeast(dateCheck: Date?, duration: Long): Boolean {
    // A null date always counts as passed. Otherwise the gap in milliseconds must exceed duration,
    // so a date exactly 1000 ms old with a duration of 1000 gives false.
    return dateCheck == null || Date().time - dateCheck.time > duration
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun EditText.onDone(callback: () -> Unit) {
    setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            callback()
            true
        } else {
            false
        }
    }
}

fun <T : Any> T?.withNotNull(block: T.() -> Unit) {
    this?.let { block(it) }
}

fun Fragment.startFragment(@IdRes containerId: Int, fragment: Fragment, tag: String? = null) {
    with(childFragmentManager.beginTransaction()) {
        replace(containerId, fragment, tag)
        commit()
    }
}

fun withDelay(delay: Long, block: () -> Unit) {
    // Handler() binds to the calling thread's Looper, so this must be called on a thread that has
    // one.
    Handler().postDelayed({ block.invoke() }, delay)
}

fun ActionBar.showBackButton() {
    setDisplayHomeAsUpEnabled(true)
}

fun View.show() {
    visibility = View.VISIBLE
}

fun ActionBar.showCustomBackButton(customIcon: Drawable) {
    setHomeAsUpIndicator(customIcon)
    showBackButton()
}

fun ActionBar.showDefaultBackButton() {
    // Passing 0 restores the theme's default up indicator.
    setHomeAsUpIndicator(0)
    showBackButton()
}

fun isDebug(action: () -> Unit) {
    // The action is never run.
}
