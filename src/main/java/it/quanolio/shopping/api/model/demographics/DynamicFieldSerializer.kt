/*
 * Converts DynamicField objects to and from Gson JSON objects. Deserializing reads the plain
 * string fields, parses the validation string into rules, then hands those rules to the type
 * parser, so the rules must be parsed before the type. The raw validation and type strings are
 * stored on the field and written back unchanged on serialize, so a round trip never has to
 * re-encode parsed rules or types.
 */
package it.quanolio.shopping.api.model.demographics

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import it.quanolio.shopping.ui.demographics.parser.InputFieldTypeParser
import it.quanolio.shopping.ui.demographics.parser.ValidationRuleParser
import it.quanolio.shopping.ui.demographics.validation.ValidationRule
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.lang.reflect.Type

class DynamicFieldSerializer : JsonDeserializer<DynamicField>, JsonSerializer<DynamicField>, KoinComponent {

	/**
	 * Both parsers are resolved lazily from Koin on first use, so their definitions must be
	 * registered before deserialize runs.
	 */
	private val validationRuleParser: ValidationRuleParser by inject()
	private val inputTypeParser: InputFieldTypeParser by inject()

	override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DynamicField {
		val jsonObject = json.asJsonObject
		// The key, name, title, description, validation and type entries must be present; a
		// missing one makes the call throw. Only value and show_help may be absent or JSON null.
		val key = jsonObject["key"].asString
		val name = jsonObject["name"].asString
		val title = jsonObject["title"].asString
		val description = jsonObject["description"].asString
		// An absent key and an explicit JSON null both give a null value.
		val defaultValue: String? = jsonObject["value"]?.takeIf { !it.isJsonNull }?.asString
		val validationJson = jsonObject["validation"].asString
		val validation: List<ValidationRule> = validationRuleParser.invoke(validationJson)
		val inputFieldTypeJson = jsonObject["type"].asString
		// A missing or null flag defaults to false.
		val showHelp = jsonObject["show_help"]?.takeIf { !it.isJsonNull }?.asBoolean ?: false

		return DynamicField(
				key,
				name,
				title,
				description,
				inputTypeParser.invoke(inputFieldTypeJson, validation),
				inputFieldTypeJson,
				validation,
				validationJson,
				showHelp,
				defaultValue,
		)
	}

	override fun serialize(src: DynamicField, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
		return JsonObject().run {
			addProperty("key", src.key)
			addProperty("name", src.name)
			addProperty("title", src.title)
			addProperty("description", src.description)
			// A null value is written as JSON null, which deserialize turns back into null.
			addProperty("value", src.value)
			addProperty("validation", src.validationJson)
			addProperty("type", src.typeJson)
			addProperty("show_help", src.showHelp)
			this
		}
	}
}
