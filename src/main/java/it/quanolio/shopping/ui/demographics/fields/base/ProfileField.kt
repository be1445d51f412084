/*
 * A vertical LinearLayout base for one form field built from a DynamicField. Subclasses supply the
 * layout resource, the TextInputLayout, the hint and the value. This class handles the header, the
 * help icon, errors and validation. Inflation happens lazily on the first read of title,
 * description or view. onAttachedToWindow drives setup by applying the display mode, then the
 * hint, then the one-time setupField. validate and validateRequired check value against the
 * field's rules and send messages to inputLayout through displayError.
 */
package it.quanolio.shopping.ui.demographics.fields.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import io.reactivex.subjects.PublishSubject
import com.google.android.material.textfield.TextInputLayout
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.api.model.demographics.isRequired
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.FieldDisplayMode
import it.quanolio.shopping.ui.demographics.validation.ValidationRule

abstract class ProfileField constructor(
  context: Context,
  val fieldChanged: PublishSubject<UiEvent>,
  val dynamicField: DynamicField,
  private val displayMode: FieldDisplayMode,
) : LinearLayout(context) {

  /**
   * Both lookups go through view, so the first read of title or description inflates the subclass
   * layout.
   */
  protected val title: TextView by lazy {
    view.findViewById(R.id.title)
  }

  protected val description: TextView by lazy {
    view.findViewById(it.quanolio.westend.R.id.description)
  }

  /**
   * Inflating with attachToRoot true adds the layout's children to this field and returns this
   * field itself, so view is the ProfileField and not a separate child.
   */
  protected val view: View by lazy {
    inflate(layout)
  }

  /**
   * This layout resource must contain views with the title and description ids looked up above.
   */
  protected abstract val layout: Int

  abstract val inputLayout: TextInputLayout

  /**
   * Replaces the end icon of inputLayout with a tinted no_checkin drawable that opens the help
   * dialog; if the drawable cannot be loaded, icon is null and no tint is set.
   */
  private fun configIconMode() {
    val inputLayout = inputLayout
    inputLayout.endIconMode = TextInputLayout.END_ICON_CUSTOM
    val context = inputLayout.context
    val icon = context.getDrawable(R.drawable.no_checkin)
    icon?.setTint(ContextCompat.getColor(inputLayout.context, R.color.action))
    inputLayout.endIconDrawable = icon
    inputLayout.setEndIconOnClickListener {
      showIconDialog()
    }
  }

  /**
   * PLAIN and ICON both hide the header. ICON adds the help icon only when showHelp is set, so
   * title and description are then reachable only through the dialog. HEADER shows them inline.
   */
  private fun configMode(mode: FieldDisplayMode) {
    when (mode) {
      FieldDisplayMode.PLAIN -> hideHeader()
      FieldDisplayMode.ICON -> {
        hideHeader()
        if (dynamicField.showHelp) {
          configIconMode()
        }
      }
      FieldDisplayMode.HEADER -> showHeader()
    }
  }

  private fun hideHeader() {
    title.visibility = View.GONE
    description.visibility = View.GONE
  }

  private fun inflate(view: Int): View {
    return LayoutInflater.from(context).inflate(view, this, true)
  }

  private fun showHeader() {
    title.text = dynamicField.title
    description.text = dynamicField.description
    title.visibility = View.VISIBLE
    description.visibility = View.VISIBLE
  }

  /**
   * The dialog shows the same title and description that HEADER mode shows inline.
   */
  private fun showIconDialog() {
    val builder: AlertDialog.Builder = AlertDialog.Builder(view.context)
    builder.setTitle(dynamicField.title)
      .setMessage(dynamicField.description)
      .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
      .show()
  }

  open fun displayError(error: String) {
    inputLayout.error = error
  }

  fun hideError() {
    inputLayout.error = null
  }

  /**
   * Sets the hint of the input field.
   *
   * @param name The text to set as the hint.
   * @param required Whether the field is required.
   */
  protected abstract fun setHint(name: String, required: Boolean)

  /**
   * Initializes the user input field.
   */
  abstract fun setupField()

  /**
   * Retrieves the value of the user input field as a string.
   *
   * @return The value of the field as a string.
   */
  abstract val value: String

  /**
   * Reattaching runs configMode and setHint again, but this flag keeps setupField to a single call
   * per instance.
   */
  private var isSetup = false

  @CallSuper
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    orientation = VERTICAL
    configMode(displayMode)
    val isRequired = dynamicField.isRequired()
    setHint(dynamicField.name, isRequired)
    if (!isSetup) {
      setupField()
      isSetup = true
    }
  }

  fun validate(): Boolean {
    // Every rule is checked rather than stopping at the first failure, and messages keep rule
    // order. For example, with rules A and B both failing, errors holds two messages and only A's
    // is displayed.
    val errors = dynamicField.validation
      .mapNotNull { validation ->
        if (validation.validate(value)) {
          null
        } else {
          validation.getErrorMessage(context)
        }
      }

    return if (errors.isEmpty()) {
      true
    } else {
      // Only the first failing rule's message is shown
      displayError(errors.first())
      false
    }
  }

  /**
   * Only Required rules are checked here. Each failing rule calls displayError, so with several
   * failures the last message stays. With no Required rule the list is empty and all returns true.
   */
  fun validateRequired(): Boolean {
    val results = dynamicField.validation
      .filterIsInstance<ValidationRule.Required>()
      .map { validation ->
        val isValid = validation.validate(value)
        if (!isValid) {
          displayError(validation.getErrorMessage(context))
        }
        isValid
      }

    return results.all { it }
  }
}
