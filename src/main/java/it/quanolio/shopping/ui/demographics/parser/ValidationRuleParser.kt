/*
 * Parses a pipe-separated rule string such as "required|between:1,10" into ValidationRule objects.
 * Each segment gives a name before its first colon and comma-separated values after it. A
 * malformed argument turns that rule into Unknown rather than failing the whole parse, and empty
 * segments are dropped.
 */
package it.quanolio.shopping.ui.demographics.parser

import it.quanolio.shopping.ui.demographics.validation.ValidationRule

import java.text.SimpleDateFormat
import java.util.Locale

internal class ValidationRuleParser {
    private fun getValidationRule(ruleName: String, ruleValues: List<String>): ValidationRule? {
        return try {
            when (ruleName) {
                "strings" -> if (ruleValues.size == 1)
                    // A non-numeric value throws NumberFormatException, which is caught below.
                    ValidationRule.Strings(ruleValues.first().toInt())
                else throw IllegalArgumentException()

                "before_or_equal" -> if (ruleValues.size == 1)
                    // An unparseable date throws ParseException and becomes Unknown.
                    ValidationRule.BeforeOrEqual(
                        SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(ruleValues.first())
                    )
                else throw IllegalArgumentException()

                "between" -> if (ruleValues.size == 2)
                    ValidationRule.Between(
                        ruleValues.first().toInt(),
                        ruleValues.last().toInt()
                    )
                else throw IllegalArgumentException()

                "required" -> ValidationRule.Required
                "date" -> ValidationRule.Date
                "integer" -> ValidationRule.Integer
                "" -> null

                else -> ValidationRule.Unknown
            }
        } catch (e: Throwable) {
            // Wrong argument counts, bad numbers and bad dates all end here, so one broken rule
            // never aborts the list.
            ValidationRule.Unknown
        }
    }

    operator fun invoke(validationJsonString: String): List<ValidationRule> {
        // mapNotNull drops the null made by an empty segment. For example, "required||" gives only
        // [Required], and an empty input gives an empty list.
        return validationJsonString.split("|").mapNotNull { ruleString ->
            getValidationRule(
                ruleName = ruleString.substringBefore(":"),
                ruleValues = ruleString.substringAfter(":").split(",")
            )
        }
    }
}
