/*
 * Turns a field type string such as "choice:a,b" into an InputFieldType. invoke splits the string,
 * and getInputType maps the name. It falls back to Unknown when the name is unrecognised, a choice
 * has no values, or a given rule is not supported by the chosen type.
 */
package it.quanolio.shopping.ui.demographics.parser

import it.quanolio.shopping.api.model.demographics.InputFieldType
import it.quanolio.shopping.ui.demographics.validation.ValidationRule

internal class InputFieldTypeParser {

    private fun getInputType(
        typeName: String,
        typeValues: List<String>,
        validationRules: List<ValidationRule>
    ): InputFieldType {

        val inputType = when (typeName) {
            "string" -> InputFieldType.String
            "integer" -> InputFieldType.Integer
            "name" -> InputFieldType.Name
            "date" -> InputFieldType.Date
            "choice" -> if (typeValues.isEmpty()) return InputFieldType.Unknown
            else InputFieldType.Choice(typeValues)

            else -> return InputFieldType.Unknown

        }
        // One unsupported rule is enough to turn an otherwise valid type into Unknown.
        return if (inputType.getSupportedValidationRules().hasUnsupportedRules(validationRules))
            InputFieldType.Unknown
        else
            inputType
    }

    private fun List<Class<*>>.hasUnsupportedRules(rules: List<ValidationRule>): Boolean {
        // Only rule classes are compared, so any Between or Strings instance matches whatever its
        // numbers are. An empty rule list always passes.
        return !containsAll(rules.map { rule -> rule::class.java })
    }

    operator fun invoke(typeJsonString: String, validationRules: List<ValidationRule>): InputFieldType {
        return getInputType(
            typeName = typeJsonString.substringBefore(":"),
            typeValues = typeJsonString.substringAfter(":").split(","),
            validationRules = validationRules
        )
    }
}
