/*
 * Connects a demographics field page to its data and tracking. On attach it subscribes to three
 * event types on the view's uiEvents. Data requests are answered from the demographics repository
 * with setData, and start or stop tracking events are passed to the interactor with their key. All
 * subscriptions go through addSubscription, and any error is only logged.
 */
package it.quanolio.shopping.ui.demographics.view.fragment

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.ui.common.event.UiEvent

class DemographicsFragmentPresenter :
    BaseRxPresenter<
            DemographicsFragmentContract.View,
            DemographicsFragmentContract.Interactor,
            DemographicsFragmentContract.Routing>(),
    org.koin.core.component.KoinComponent {

    override fun attachView(view: DemographicsFragmentContract.View?) {
        super.attachView(view)
        // The view emits GetDataByFieldKey in onViewCreated, so this subscription must be in place
        // by then, or the request is missed, since a PublishSubject does not replay.
        addSubscription(createGetDataByKeyDisposable(view?.uiEvents))
        addSubscription(createStopScreenTrackingDisposable(view?.uiEvents))
        addSubscription(createStartScreenTrackingDisposable(view?.uiEvents))
    }

    /**
     * Uses the module, so a preset interactor or routing replaces the default one.
     */
    override fun createInteractor() = DemographicsFragmentContract.Module.interactor()

    override fun createRouting() = DemographicsFragmentContract.Module.routing()

    override fun getKoin(): org.koin.core.Koin = super.getKoin()

    /**
     * Resolved from Koin on first use, so the repository is looked up only once a data request
     * arrives.
     */
    private val demographicsRepo : IDemographicsRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<IDemographicsRepository>()
    }

    /**
     * Each start event calls the interactor with its key, and a failure is logged and ends this
     * subscription.
     */
    private fun createStartScreenTrackingDisposable(p: Observable<UiEvent>?) =
        p?.ofType(DemographicsFragmentEvent.StartScreenTrackingEvent::class.java)
            ?.subscribeOn( io.reactivex.schedulers.Schedulers.io())
            ?.subscribe({ event ->
                interactor.logScreenViewStartEvent(event.key)
            }, { throwable -> timber.log.Timber.e(throwable) })

    private fun createStopScreenTrackingDisposable(p: Observable<UiEvent>?) =
        p?.ofType(DemographicsFragmentEvent.StopScreenTrackingEvent::class.java)
            ?.subscribeOn( io.reactivex.schedulers.Schedulers.io())
            ?.subscribe({ event ->
                interactor.logScreenViewStopEvent(event.key)
            }, { throwable -> timber.log.Timber.e(throwable) })


    /**
     * Every request reloads the whole list and keeps the first field whose key matches, and emits
     * nothing when none does.
     */
    private fun createGetDataByKeyDisposable(p: Observable<UiEvent>?) =
        p?.ofType(DemographicsFragmentEvent.GetDataByFieldKey::class.java)
            ?.flatMap { key ->
                demographicsRepo
                    .getDynamicDemographics()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .flattenAsObservable { list ->
                        list.filter { field -> field.key == key.key }.take(1)
                    }
            }
            ?.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            ?.subscribe({ field ->
                view?.setData(field)
            }, { throwable -> timber.log.Timber.e(throwable) })
}
