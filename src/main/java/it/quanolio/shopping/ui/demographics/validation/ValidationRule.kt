/*
 * Defines the checks a field value can be run against. Each rule gives a pass or fail verdict for
 * a raw string and a localized error message. Required and Strings read the value as the JSON name
 * array from readNameString. Any exception inside validate counts as a failure, except in
 * Required, which falls back to a plain blank check.
 */
package it.quanolio.shopping.ui.demographics.validation

import android.content.Context

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.demographics.parser.readNameString

import java.text.SimpleDateFormat
import java.util.Locale

sealed class ValidationRule {

    /**
     * Always fails and has no message, so a field carrying an unparseable rule can never validate.
     */
    object Unknown : ValidationRule() {
        override fun validate(value: String): Boolean {
            return false
        }

        override fun getErrorMessage(context: Context): String {
            return ""
        }
    }

    object Required : ValidationRule(){
        override fun validate(value: String): Boolean {
            return try {
                // For a name array, every part must be non-blank, so ["Ann",""] fails. A value
                // that is not a JSON array throws and falls to the plain blank check below.
                readNameString(value).all { it.isNotBlank() }
            } catch (e: Exception) {
                value.isNotBlank()
            }
        }

        override fun getErrorMessage(context: Context): String {
            return context.getString(R.string.field_required)
        }
    }

    object Date: ValidationRule(){
        override fun validate(value: String): Boolean {
            return try {
                // SimpleDateFormat is lenient by default, so "2020-13-45" rolls over into a valid
                // date. parse also ignores trailing text after the date.
                SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(value) != null
            } catch (t: Throwable){
                false
            }
        }

        override fun getErrorMessage(context: Context): String {
            return context.getString(R.string.input_validation_date)
        }
    }

    data class BeforeOrEqual(val maxDate: java.util.Date) : ValidationRule(){
        override fun validate(value: String): Boolean {
            return try {
                val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(value)
                // Both dates are parsed at midnight with the same pattern, so the same day
                // compares equal. For example, maxDate 2000-01-01 accepts "2000-01-01" and rejects
                // "2000-01-02".
                date.before(maxDate) || date == maxDate
            } catch (t: Throwable){
                false
            }
        }

        override fun getErrorMessage(context: Context): String {
            return context.getString(R.string.input_validation_before_or_equal,
                SimpleDateFormat("yyyy-MM-dd", Locale.US).format(maxDate)
            )
        }
    }

    data class Strings(val size: Int) : ValidationRule(){
        override fun validate(value: String): Boolean {
            return try {
                // Passes only for a JSON array of exactly size strings, so Strings(2) accepts
                // ["a","b"] and rejects ["a"].
                readNameString(value).size == size
            } catch (t: Throwable){
                false
            }
        }

        override fun getErrorMessage(context: Context): String {
            return ""
        }
    }

    object Integer: ValidationRule(){
        override fun validate(value: String): Boolean {
            return try {
                // The parsed number is discarded. Only whether parsing throws matters, so "12a"
                // and values outside Int range fail.
                value.toInt()
                true
            } catch (t: Throwable){
                false
            }
        }

        override fun getErrorMessage(context: Context): String {
            return context.getString(R.string.input_validation_integer)
        }
    }

    data class Between(val min: Int, val max: Int) : ValidationRule(){
        override fun validate(value: String): Boolean {
            return try {
                val length = value.toInt()
                // Checks the parsed number, not the string length, and is inclusive at both ends.
                // Between(1,10) accepts "10" and rejects "11".
                length in min..max
            } catch (t: Throwable){
                false
            }
        }

        override fun getErrorMessage(context: Context): String {
            return context.getString(R.string.input_validation_between,
                min,
                max
            )
        }    }

    abstract fun getErrorMessage(context: Context): String
    abstract fun validate(value: String): Boolean
}
