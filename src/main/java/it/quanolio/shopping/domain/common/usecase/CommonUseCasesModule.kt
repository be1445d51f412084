/*
 * Koin bindings for the shared use cases, each a singleton built via get().
 */
package it.quanolio.shopping.domain.common.usecase

import org.koin.dsl.module

val commonUseCasesModule = module {
    single<IGetStringUseCase> { GetStringUseCase(get()) }
    single<IUserSignedInUseCase> { UserSignedInUseCase(get()) }
}
