/*
 * Koin module for the demographics parsers, where factory builds a new parser instance on every
 * injection.
 */
package it.quanolio.shopping.ui.demographics

import it.quanolio.shopping.ui.demographics.parser.InputFieldTypeParser
import it.quanolio.shopping.ui.demographics.parser.ValidationRuleParser
import org.koin.dsl.module

val demographicsParserModule = module {
    factory { ValidationRuleParser() }
    factory { InputFieldTypeParser() }
}
