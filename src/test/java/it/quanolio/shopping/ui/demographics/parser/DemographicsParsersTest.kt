/*
 * Tests how demographic fields served as JSON become typed fields with validation rules, and how
 * those rules judge raw values. It runs without Android: Gson with DynamicFieldSerializer
 * registered does the parsing, and the parser module is started in Koin before each test and
 * stopped after it. The type string and the pipe-separated validation string of each field map to
 * InputFieldType and ValidationRule values. Anything that cannot be read turns into the Unknown
 * variants.
 */
package it.quanolio.shopping.ui.demographics.parser

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.api.model.demographics.DynamicFieldSerializer
import it.quanolio.shopping.api.model.demographics.InputFieldType
import it.quanolio.shopping.api.model.demographics.isRequired
import it.quanolio.shopping.ui.demographics.demographicsParserModule
import it.quanolio.shopping.ui.demographics.validation.ValidationRule

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

import java.text.SimpleDateFormat
import java.util.Locale

class DemographicsParsersTest {

    /**
     * Fields are parsed by the registered serializer; Gson's plain reflection would not turn the
     * type and validation strings into objects.
     */
    private val gson = GsonBuilder().registerTypeAdapter(DynamicField::class.java, DynamicFieldSerializer()).create()

    @Before
    fun startParsers() {
        startKoin { modules(demographicsParserModule) }
    }

    @After
    fun stopParsers() {
        stopKoin()
    }

    /**
     * The TypeToken keeps the List<DynamicField> element type, so Gson applies the registered
     * adapter to each element.
     */
    private fun parse(json: String): List<DynamicField> =
        gson.fromJson(json, object : TypeToken<List<DynamicField>>() {}.type)

    /**
     * parse can return null, hence the !!; yyyy-MM-dd is the date form the rule strings use.
     */
    private fun date(s: String) = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(s)!!

    @Test
    fun backendFieldsGetTheirInputTypeAndRules() {
        // The fields as the backend serves them (GET consumer/v6/demographics).
        val fields = parse("""[
            {"key": "name", "name": "Name", "title": "t", "description": "d", "type": "name", "validation": "required|strings:2", "show_help": false},
            {"key": "birthday", "name": "Birthday", "title": "t", "description": "d", "type": "date", "validation": "date|before_or_equal:2010-12-31", "show_help": true},
            {"key": "gender", "name": "Gender", "title": "t", "description": "d", "type": "choice:Female,Male,Other", "validation": "", "value": "1"},
            {"key": "household", "name": "Household", "title": "t", "description": "d", "type": "integer", "validation": "integer|between:1,12", "value": null},
            {"key": "postcode", "name": "Postcode", "title": "t", "description": "d", "type": "string", "validation": ""}
        ]""").associateBy { it.key }

        assertEquals(InputFieldType.Name, fields.getValue("name").type)
        // "required|strings:2" becomes [Required, Strings(2)], in the same order.
        assertEquals(listOf(ValidationRule.Required, ValidationRule.Strings(2)), fields.getValue("name").validation)
        assertTrue(fields.getValue("name").isRequired())

        assertEquals(InputFieldType.Date, fields.getValue("birthday").type)
        assertEquals(listOf(ValidationRule.Date, ValidationRule.BeforeOrEqual(date("2010-12-31"))), fields.getValue("birthday").validation)
        assertTrue(fields.getValue("birthday").showHelp)

        // "choice:Female,Male,Other" splits into three options, in order.
        assertEquals(InputFieldType.Choice(listOf("Female", "Male", "Other")), fields.getValue("gender").type)
        // An empty validation string gives no rules, not [Unknown].
        assertEquals(emptyList<ValidationRule>(), fields.getValue("gender").validation)
        // The value stays the raw string from the JSON.
        assertEquals("1", fields.getValue("gender").value)

        assertEquals(InputFieldType.Integer, fields.getValue("household").type)
        assertEquals(listOf(ValidationRule.Integer, ValidationRule.Between(1, 12)), fields.getValue("household").validation)
        // A JSON null value stays null, and without Required the field is optional.
        assertEquals(null, fields.getValue("household").value)
        assertFalse(fields.getValue("household").isRequired())

        assertEquals(InputFieldType.String, fields.getValue("postcode").type)
    }

    @Test
    fun aRuleTheTypeDoesNotSupportOrCannotReadMakesTheFieldUnknown() {
        // Each field fails in a different way: between on a string, between with one bound, an
        // unknown rule, an unknown type, and a date not in yyyy-MM-dd.
        val fields = parse("""[
            {"key": "a", "name": "A", "title": "t", "description": "d", "type": "string", "validation": "between:1,12"},
            {"key": "b", "name": "B", "title": "t", "description": "d", "type": "integer", "validation": "between:1"},
            {"key": "c", "name": "C", "title": "t", "description": "d", "type": "integer", "validation": "required|colour:red"},
            {"key": "d", "name": "D", "title": "t", "description": "d", "type": "slider", "validation": ""},
            {"key": "e", "name": "E", "title": "t", "description": "d", "type": "date", "validation": "before_or_equal:31.12.2010"}
        ]""")

        // Every one of the five types becomes Unknown, whether the type itself or one of its rules
        // was at fault.
        assertEquals(List(5) { InputFieldType.Unknown }, fields.map { it.type })
        // A rule it cannot read becomes ValidationRule.Unknown.
        assertEquals(listOf(ValidationRule.Unknown), fields[1].validation)
        // Readable rules are kept around the unknown one, in their order.
        assertEquals(listOf(ValidationRule.Required, ValidationRule.Unknown), fields[2].validation)
    }

    @Test
    fun validationRulesCheckTheRawValues() {
        val between = ValidationRule.Between(1, 12)
        // Between is inclusive: 1 and 12 pass, 0 and 13 fail, and a value that is not a number
        // fails.
        assertEquals(listOf(true, true, false, false, false), listOf("1", "12", "0", "13", "x").map(between::validate))

        val beforeOrEqual = ValidationRule.BeforeOrEqual(date("2010-12-31"))
        // BeforeOrEqual includes its own date; "May 1990" cannot be parsed as yyyy-MM-dd, so it
        // fails.
        assertEquals(listOf(true, true, false, false), listOf("1990-05-01", "2010-12-31", "2011-01-01", "May 1990").map(beforeOrEqual::validate))

        // A name is stored as a JSON list of its parts: each part must be filled in.
        val name = createNameString(" Anna ", "Lee")
        // Each part is trimmed before the parts are joined into a JSON array.
        assertEquals("""["Anna","Lee"]""", name)
        assertTrue(ValidationRule.Required.validate(name))
        // A part that is only blank fails Required, even though the list itself has two entries.
        assertFalse(ValidationRule.Required.validate(createNameString("Anna", " ")))
        assertTrue(ValidationRule.Strings(2).validate(name))
        // Strings(2) counts parts, so one part fails.
        assertFalse(ValidationRule.Strings(2).validate("""["Anna"]"""))
        // A value that is only whitespace fails Required.
        assertFalse(ValidationRule.Required.validate("  "))

        // The inner space makes "4 2" fail Integer.
        assertEquals(listOf(true, false), listOf("42", "4 2").map(ValidationRule.Integer::validate))
        assertEquals(listOf(true, false), listOf("1990-05-01", "soon").map(ValidationRule.Date::validate))
        // Unknown rejects even this value.
        assertFalse(ValidationRule.Unknown.validate("anything"))
    }
}
