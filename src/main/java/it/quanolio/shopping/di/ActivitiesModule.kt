/*
 * Koin module that wires the activities feature. It provides one shared repository, new use-case
 * instances per injection, and the details content view model, whose navigator is given by the
 * caller when the view model is requested.
 */
package it.quanolio.shopping.di

import io.reactivex.disposables.CompositeDisposable
import it.quanolio.shopping.domain.activity.FormatActivityDescriptionUseCase
import it.quanolio.shopping.domain.activity.IFormatActivityDescriptionUseCase
import it.quanolio.shopping.domain.activity.ISignUpForActivityUseCase
import it.quanolio.shopping.domain.activity.SignUpForActivityUseCase
import it.quanolio.shopping.repository.ActivityRepository
import it.quanolio.shopping.repository.IActivityRepository
import it.quanolio.shopping.ui.rows.types.activities.details.content.ActivityDetailsContentViewModel
import it.quanolio.shopping.ui.rows.types.activities.details.content.IActivityDetailsNavigator
import it.quanolio.shopping.util.RxSchedulerType
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val activitiesModule = module {
    // single means every dependent receives the same ActivityRepository instance.
    single<IActivityRepository> {
        ActivityRepository(get(), get())
    }
    factory<IFormatActivityDescriptionUseCase> {
        FormatActivityDescriptionUseCase(get())
    }
    factory<ISignUpForActivityUseCase> {
        // The two schedulers are picked by named qualifier. The main-thread scheduler comes first
        // and the IO scheduler second, matching the constructor's parameter order. The other four
        // arguments are resolved by type.
        SignUpForActivityUseCase(
                get(named(RxSchedulerType.MAIN)),
                get(named(RxSchedulerType.IO)),
                get(),
                get(),
                get(),
                get()
        )
    }
    // The navigator is not in the graph and must be passed as a parameter when the view model is
    // obtained. The remaining six arguments are resolved by type.
    viewModel { (navigator: IActivityDetailsNavigator) ->
        ActivityDetailsContentViewModel(navigator, get(), get(), get(), get(), get(), get())
    }
    // Each content view model (activities, competitions, vouchers) gets a new one for its
    // subscriptions.
    factory { CompositeDisposable() }
}
