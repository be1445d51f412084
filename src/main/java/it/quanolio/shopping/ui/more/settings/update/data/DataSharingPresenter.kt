/*
 * Turns the view's UI events into screen states and interactor calls. On each attach, three
 * subscriptions are built from the same event stream, each filtered by event type. Setup reads the
 * sharing flag and starts screen tracking. A switch change logs the click, sends the new value and
 * emits loading followed by success or failure. Only success updates the guest and tracking. A
 * stop event stops screen tracking.
 */
package it.quanolio.shopping.ui.more.settings.update.data

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.util.subscribeSafe

class DataSharingPresenter : BaseRxPresenter<DataSharingContract.View, DataSharingContract.Interactor, DataSharingContract.Routing>() {

    /**
     * Holds the subscriptions for the currently attached view so they can be released together on
     * the next attach.
     */
    private val viewDisposables = CompositeDisposable()

    override fun createInteractor(): DataSharingContract.Interactor = DataSharingContract.Module.interactor()

    override fun createRouting(): DataSharingContract.Routing = DataSharingContract.Module.routing()

    private fun createSetupEvent(uiEvents: Observable<UiEvent>) = uiEvents

            .ofType<DataSharingEvent.SetupEvent>()
            .flatMap<DataSharingState> {
                // The read is subscribed on the io scheduler, so the doOnNext that starts screen
                // tracking also runs there, before results move to the main thread.
                return@flatMap interactor.isSharingDataEnabled()
                        .toObservable()
                        .subscribeOn(Schedulers.io())
                        .map { DataSharingState.SwitchState(it) }
            }
            .doOnNext { interactor.startScreenTracking() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe { view?.setState(it) }

    private fun createStopScreenTrackingEvent(uiEvents: Observable<UiEvent>) = uiEvents

            .ofType<DataSharingEvent.StopTrackingEvent>()
            .subscribeOn(Schedulers.io())
            .subscribeSafe { interactor.stopScreenTracking() }

    private fun createSwitchChangedEvent(uiEvents: Observable<UiEvent>) = uiEvents

            .ofType<DataSharingEvent.SwitchChangedEvent>()
            .map { it.isEnabled }
            .doOnNext { interactor.logClickEvent(it) }
            .flatMap {
                // Each change becomes its own inner stream. Switching to true emits ShowLoading,
                // then SuccessState; if the send fails, it emits FailState with
                // originalSwitchState false, the value before the toggle.
                interactor.sendData(it)
                        .toObservable()
                        .subscribeOn(Schedulers.io())
                        .map<DataSharingState> { DataSharingState.SuccessState(it) }
                        .startWith(DataSharingState.ShowLoading)
                        .onErrorReturn { err ->
                            DataSharingState.FailState(err, !it)
                        }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Tracking follows allowThirdPartyData on the returned guest, not the requested
                // switch value.
                if (it is DataSharingState.SuccessState) {
                    interactor.updateCurrentGuest(it.guest)
                    if (it.guest.allowThirdPartyData) {
                        interactor.enableTracking()
                    } else {
                        interactor.disableTracking()
                    }
                }
            }
            .subscribeSafe { view?.setState(it) }

    override fun attachView(view: DataSharingContract.View?) {
        super.attachView(view)
        // Clearing before adding keeps a repeated attach from running the streams twice, and a
        // null view leaves none running.
        viewDisposables.clear()
        if (view != null) {
            viewDisposables.addAll(
                    createSetupEvent(view.uiEvents),
                    createSwitchChangedEvent(view.uiEvents),
                    createStopScreenTrackingEvent(view.uiEvents)
            )
        }
    }
}
