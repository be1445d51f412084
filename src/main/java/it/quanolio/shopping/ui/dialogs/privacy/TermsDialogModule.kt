/*
 * Registers TermsDialog as a Koin factory, so each ITermsDialog request gets a new instance.
 */
package it.quanolio.shopping.ui.dialogs.privacy

import org.koin.dsl.module

val termsDialogModule = module {
    factory<ITermsDialog> { TermsDialog() }
}
