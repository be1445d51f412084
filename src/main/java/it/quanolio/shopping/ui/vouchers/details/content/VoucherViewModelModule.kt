/*
 * A Koin module that builds a new redeem use case per request, with main and IO schedulers and API
 * and auth dependencies, plus the details ViewModel.
 */
package it.quanolio.shopping.ui.vouchers.details.content

import it.quanolio.shopping.domain.vouchers.IRedeemVoucherUseCase
import it.quanolio.shopping.domain.vouchers.RedeemVoucherUseCase
import it.quanolio.shopping.util.RxSchedulerType
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val voucherModule = module {
    factory<IRedeemVoucherUseCase> {
        RedeemVoucherUseCase(
            mainScheduler = get(named(RxSchedulerType.MAIN)),
            ioScheduler = get(named(RxSchedulerType.IO)),
            consumerApi = get(),
            authFacade = get()
        )
    }
    // The navigator must be passed as a parameter when the ViewModel is requested; the other three
    // arguments are resolved from the graph by type.
    viewModel { (navigator: IVoucherDetailsNavigator) ->
        VoucherDetailsContentViewModel(navigator, get(), get(), get())
    }
}
