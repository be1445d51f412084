/*
 * Registers the competition feature with Koin: one shared repository, a participation use case
 * built per request with schedulers picked by qualifier, and the details view model that receives
 * that use case.
 */
package it.quanolio.shopping.di

import it.quanolio.shopping.domain.competition.IParticipateCompetitionUseCase
import it.quanolio.shopping.domain.competition.ParticipateCompetitionUseCase
import it.quanolio.shopping.repository.CompetitionRepository
import it.quanolio.shopping.repository.ICompetitionRepository
import it.quanolio.shopping.ui.rows.types.competitions.details.content.CompetitionDetailsContentViewModel
import it.quanolio.shopping.util.RxSchedulerType
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val competitionsModule = module {
    // Bound with single, so every use case created below gets the same repository instance.
    single<ICompetitionRepository> { CompetitionRepository(get(), get(), get()) }
    // Factory builds a new use case on each get; resolution fails unless Scheduler bindings exist
    // under the MAIN and IO qualifiers.
    factory<IParticipateCompetitionUseCase> { ParticipateCompetitionUseCase(mainScheduler = get(named(RxSchedulerType.MAIN)), ioScheduler = get(named(RxSchedulerType.IO)), competitionRepository = get(), authFacade = get(), cacheManager = get()) }
    viewModel { CompetitionDetailsContentViewModel(participateCompetition = get(), getString = get(), compositeDisposable = get()) }
}
