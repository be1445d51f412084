/*
 * Backs the demographics screen with data calls and event logging. Unanswered dynamic fields are
 * read from the repository, and answers are sent back through it. The current guest is refreshed
 * from the API and stored through the auth adapter. Tracking calls go to the strategy factory or
 * the event helper. All three collaborators use synchronized lazy delegates, so each is resolved
 * once even on concurrent first access.
 */
package it.quanolio.shopping.ui.demographics.view.activity

import io.reactivex.Single
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.util.events.model.Events

class DemographicsInteractor
    : com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor(), DemographicsContract.Interactor, org.koin.core.component.KoinComponent {

    // Resolved lazily from the root scope of the dependency container
    private val demographicsRepo: IDemographicsRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<IDemographicsRepository>()
    }

    private val api: IQuanolioApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<IQuanolioApi>()
    }

    private val authFacadeAdapter: IAuthFacadeAdapter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<IAuthFacadeAdapter>()
    }

    override fun logGuestUpdated() {
        AppStrategiesFactory.getInstance().trackingStrategy.guestUpdated()
    }

    override fun getDynamicDemographics(): Single<List<DynamicField>> {
        return demographicsRepo
                .getDynamicDemographics()
                .map { newList ->
                    newList.filter {
                        // Keeps only fields whose value is null, the ones still unanswered; of
                        // fields valued null, "" and "M", only the first survives.
                        it.value == null
                    }
                }
    }

    override fun sendDynamicDemographics(demographics: Map<String, String>): Single<Unit> {
        return demographicsRepo
                .sendDemographics(demographics.mapValues {
                    // Answers are trimmed before sending, so " 25 " goes out as "25" and a blank
                    // answer as an empty string.
                    it.value?.trim()?.toString() ?: ""
                })
                .map { Unit }
    }

    override fun logDemographicsSkipQuestionEvent(field: String){
        Events.demographicsSkipQuestionEvent(field)
    }

    override fun logDemographicsDoItLaterEvent(){
        Events.demographicsDoItLaterEvent()
    }

    override fun logDemographicsClosedEvent(){
        Events.demographicsClosedEvent()
    }

    override fun updateGuest(): Single<Unit> =
            api.guestsMeGet().observeOn(io.reactivex.schedulers.Schedulers.io()).doOnSuccess {
                // Runs on an IO thread because of the observeOn above, and Unit is emitted only
                // after the stored guest has been replaced.
                authFacadeAdapter.replaceCurrentGuestInTransaction(it)
            }.map { Unit }
}
