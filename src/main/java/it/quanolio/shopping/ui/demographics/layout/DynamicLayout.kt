/*
 * A scrollable form that turns DynamicField descriptions into ProfileField views, stacks them in
 * an inner LinearLayout and validates them together. createLayout picks a field class for each
 * input type, all in HEADER mode. Every field gets the same fieldChanged subject, so one
 * subscriber sees events from all fields. fieldList keeps the created fields in display order for
 * the two validate methods.
 */
package it.quanolio.shopping.ui.demographics.layout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ScrollView
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.api.model.demographics.InputFieldType
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.FieldDisplayMode
import it.quanolio.shopping.ui.demographics.fields.ChoiceField
import it.quanolio.shopping.ui.demographics.fields.DateField
import it.quanolio.shopping.ui.demographics.fields.FullNameField
import it.quanolio.shopping.ui.demographics.fields.IntegerField
import it.quanolio.shopping.ui.demographics.fields.StringField
import it.quanolio.shopping.ui.demographics.fields.base.ProfileField
import it.quanolio.westend.R

class DynamicLayout(context: Context, attrs: AttributeSet) : ScrollView(context, attrs) {
  val fieldChanged: PublishSubject<UiEvent> = PublishSubject.create()
  /**
   * This list grows on every createLayout call and nothing here removes entries, so a second call
   * appends a second set of fields.
   */
  private val fieldList: MutableList<ProfileField> = mutableListOf()
  private val linearLayout: LinearLayout

  /**
   * Fields go into this inner container instead of directly into the ScrollView, which holds a
   * single direct child.
   */
  init {
    linearLayout = LayoutInflater.from(context)
      .inflate(it.quanolio.shopping.R.layout.dynamic_layout, this, true)
      .findViewById(R.id.dynamic_linear_layout)
  }

  fun createLayout(inputField: DynamicField) {
    createLayout(listOf(inputField))
  }

  /**
   * map runs validate on every field before all combines the results, so each invalid field shows
   * its error; calling all directly would stop at the first failure.
   */
  fun validateAllFields(): Boolean {
    return fieldList.map { it.validate() }
      .all { it }
  }

  /**
   * This uses the same map-then-all order, so every field checks its Required rules and shows its
   * own message.
   */
  fun validateRequiredFields(): Boolean {
    return fieldList.map { it.validateRequired() }
      .all { it }
  }

  fun createLayout(inputFields: List<DynamicField>) {
    val fields = mutableListOf<ProfileField>()
    for (field in inputFields) {
      // Unknown types produce no view and are skipped. For example, the types [Integer, Unknown,
      // String] add two fields.
      val view: ProfileField? = when (field.type) {
        is InputFieldType.Integer -> IntegerField(context, field, fieldChanged, FieldDisplayMode.HEADER)
        is InputFieldType.Date -> DateField(context, field, fieldChanged, FieldDisplayMode.HEADER)
        is InputFieldType.Choice -> ChoiceField(context, field, fieldChanged, FieldDisplayMode.HEADER)
        is InputFieldType.Name -> FullNameField(context, field, fieldChanged, FieldDisplayMode.HEADER)
        is InputFieldType.String -> StringField(context, field, fieldChanged, FieldDisplayMode.HEADER)
        is InputFieldType.Unknown -> null
      }
      view?.let { fields.add(it) }
    }
    // Views are added only after the whole list is built, so the on-screen order and the fieldList
    // order match.
    fields.forEach { field ->
      linearLayout.addView(field)
      fieldList.add(field)
    }
  }
}
