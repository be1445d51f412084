@file:JvmName("DynamicFieldKt")

package it.quanolio.shopping.api.model.demographics

import it.quanolio.shopping.ui.demographics.parser.readSafeNameString
import it.quanolio.shopping.ui.demographics.validation.ValidationRule

fun DynamicField.isRequired(): Boolean = this.validation.any { it is ValidationRule.Required }

// Name values are split into two parts and joined with a space.
fun DynamicField.getSafeValue(): String = value?.let {
	// A null value yields an empty string, and non-Name types return the value as stored.
	if (type is InputFieldType.Name) {
		val parts = readSafeNameString(it)
		"${parts.first} ${parts.second}"
	} else
		it
} ?: ""
