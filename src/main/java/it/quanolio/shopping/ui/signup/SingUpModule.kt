/*
 * Koin binds ISignInSignUpManager to one shared SignInSignUpManager instance.
 */
package it.quanolio.shopping.ui.signup

import org.koin.dsl.module

val singUpModule = module {
    single<ISignInSignUpManager> { SignInSignUpManager() }
}
