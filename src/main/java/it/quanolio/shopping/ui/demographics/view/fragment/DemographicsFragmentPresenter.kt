package it.quanolio.shopping.ui.demographics.view.fragment

import com.mateuszkoslacz.moviper.base.presenter.a_2
import io.reactivex.p_2
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.ui.common.event.UiEvent

class DemographicsFragmentPresenter :
    a_2<
            DemographicsFragmentContract.View,
            DemographicsFragmentContract.Interactor,
            DemographicsFragmentContract.Routing>(),
    ka.a_2 {

    /**
     * All three subscriptions read the same view stream; with a null view each of them is null.
     */
    override fun attachView(view: DemographicsFragmentContract.View?) {
        super.attachView(view)
        addSubscription(createGetDataByKeyDisposable(view?.uiEvents))
        addSubscription(createStopScreenTrackingDisposable(view?.uiEvents))
        addSubscription(createStartScreenTrackingDisposable(view?.uiEvents))
    }

    override fun createInteractor() = DemographicsFragmentContract.Module.interactor()

    override fun createRouting() = DemographicsFragmentContract.Module.routing()

    override fun getKoin(): ja.a_2 = ka.a_2.a_3.a(this)

    /**
     * Resolved from Koin once, on first use, under a lock.
     */
    private val demographicsRepo : IDemographicsRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g(IDemographicsRepository::class, null, null)
    }

    /**
     * Errors are logged and, as Rx errors do, end this subscription.
     */
    private fun createStartScreenTrackingDisposable(p: p_2<UiEvent>?) =
        p?.ofType(DemographicsFragmentEvent.StartScreenTrackingEvent::class.java)
            ?.subscribeOn( a7.a_2.b())
            ?.subscribe({ event ->
                interactor.logScreenViewStartEvent(event.key)
            }, { throwable -> jb.a_2.c(throwable) })

    private fun createStopScreenTrackingDisposable(p: p_2<UiEvent>?) =
        p?.ofType(DemographicsFragmentEvent.StopScreenTrackingEvent::class.java)
            ?.subscribeOn( a7.a_2.b())
            ?.subscribe({ event ->
                interactor.logScreenViewStopEvent(event.key)
            }, { throwable -> jb.a_2.c(throwable) })


    /**
     * Every request reloads the whole list and keeps the first field whose key matches, or null
     * when none does.
     */
    private fun createGetDataByKeyDisposable(p: p_2<UiEvent>?) =
        p?.ofType(DemographicsFragmentEvent.GetDataByFieldKey::class.java)
            ?.flatMapSingle { key ->
                demographicsRepo
                    .getDynamicDemographics()
                    .F(a7.a_2.b())
                    .v { list ->
                        list.firstOrNull { field -> field.key == key.key }
                    }
            }
            ?.observeOn(d6.a_2.a())
            ?.subscribe({ field ->
                view?.setData(field)
            }, { throwable -> jb.a_2.c(throwable) })
}
