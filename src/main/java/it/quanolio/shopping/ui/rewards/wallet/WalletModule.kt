/*
 * Koin module that gives a new GetVouchersUseCase, built from an injected dependency, for each
 * IGetVouchersUseCase request.
 */
package it.quanolio.shopping.ui.rewards.wallet

import it.quanolio.shopping.ui.rewards.wallet.usecase.GetVouchersUseCase
import it.quanolio.shopping.ui.rewards.wallet.usecase.IGetVouchersUseCase
import org.koin.dsl.module

val walletModule = module {
    factory<IGetVouchersUseCase> { GetVouchersUseCase(get()) }
}
