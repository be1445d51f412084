/*
 * A sealed set of the input kinds a dynamic field can have, each reporting the ValidationRule
 * classes that apply to it. Five kinds are singleton objects, and Choice also carries its list of
 * options. The lists hold Class objects, so rules can be matched by their runtime class.
 */
package it.quanolio.shopping.api.model.demographics

import it.quanolio.shopping.ui.demographics.validation.ValidationRule

sealed class InputFieldType {
	abstract fun getSupportedValidationRules(): List<Class<*>>

	data class Choice(val choiceList: List<kotlin.String>) : InputFieldType() {
		// The companion getter builds a new list on every call, so each Choice keeps the one it
		// read when it was constructed.
		private val supportedValidationRules: List<Class<*>> = Companion.supportedValidationRules

		override fun getSupportedValidationRules() = supportedValidationRules

		companion object {
			val supportedValidationRules: List<Class<*>>
				get() = listOf(
						ValidationRule.Integer::class.java,
						ValidationRule.Between::class.java,
						ValidationRule.Required::class.java
				)
		}
	}

	object String : InputFieldType() {
		override fun getSupportedValidationRules()= listOf(
				ValidationRule.Required::class.java,
		)
	}

	object Integer : InputFieldType() {
		override fun getSupportedValidationRules()= listOf(
				ValidationRule.Integer::class.java,
				ValidationRule.Between::class.java,
				ValidationRule.Required::class.java,
		)
	}

	object Date : InputFieldType() {
		override fun getSupportedValidationRules() = listOf(
				ValidationRule.Date::class.java,
				ValidationRule.BeforeOrEqual::class.java,
				ValidationRule.Required::class.java
		)
	}

	object Name : InputFieldType() {
		override fun getSupportedValidationRules() = listOf(
				ValidationRule.Strings::class.java,
				ValidationRule.Required::class.java,
		)
	}

	/**
	 * Unknown supports no validation rules.
	 */
	object Unknown : InputFieldType() {
		override fun getSupportedValidationRules() = emptyList<Class<*>>()
	}
}
