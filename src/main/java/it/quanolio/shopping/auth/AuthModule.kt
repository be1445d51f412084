/*
 * Koin module that binds IAuthFacadeAdapter, building a new AuthFacadeAdapter for each injection.
 */
package it.quanolio.shopping.auth

import org.koin.dsl.module

val authAdapterModule = module {
    factory<IAuthFacadeAdapter> { AuthFacadeAdapter() }
}
