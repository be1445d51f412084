/*
 * Joins shopModule, demographicsParserModule and singUpModule, in that order, into the single
 * uiModule value.
 */
package it.quanolio.shopping.ui

import it.quanolio.shopping.ui.demographics.demographicsParserModule
import it.quanolio.shopping.ui.shops.viper.shopModule
import it.quanolio.shopping.ui.signup.singUpModule

val uiModule = shopModule.plus(demographicsParserModule).plus(singUpModule)
