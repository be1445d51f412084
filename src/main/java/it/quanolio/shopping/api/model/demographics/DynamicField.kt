/*
 * Describes one form field: identifiers, display text, a help flag, an optional value, and the
 * parsed type and validation rules next to the raw JSON strings they came from.
 */
package it.quanolio.shopping.api.model.demographics

import it.quanolio.shopping.ui.demographics.validation.ValidationRule

data class DynamicField(
        val key: String,
        val name: String,
        val title: String,
        val description: String,
        val type: InputFieldType,
        val typeJson: String,
        val validation: List<ValidationRule>,
        val validationJson: String,
        val showHelp: Boolean,
        val value: String?,
)
