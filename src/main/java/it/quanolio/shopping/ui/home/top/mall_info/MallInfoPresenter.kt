/*
 * Turns the mall info view's stream of UI events into actions: loading today's opening hours,
 * routing to the parking or visit-us screen, and choosing which of those two buttons to show. On
 * attach, one subscription per event type is built on the same uiEvents stream, each picking out
 * its event with ofType. Hours are fetched on the io scheduler and reduced to today's entry. View
 * updates and routing calls happen on the Android main thread.
 */
package it.quanolio.shopping.ui.home.top.mall_info

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.model.OpeningHoursModel
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.top.mall_info.event.MallInfoEvent
import it.quanolio.shopping.ui.home.top.mall_info.state.MallInfoState
import it.quanolio.shopping.util.subscribeSafe

class MallInfoPresenter : BaseRxPresenter<MallInfoContract.View, MallInfoContract.Interactor, MallInfoContract.Routing>() {

    override fun createInteractor(): MallInfoContract.Interactor = MallInfoContract.Module.interactor()

    override fun createRouting(): MallInfoContract.Routing = MallInfoContract.Module.routing()

    /**
     * A null view adds no subscriptions, so no event is handled until a non-null view is attached.
     */
    override fun attachView(view: MallInfoContract.View?) {
        super.attachView(view)
        view?.let {
            addSubscription(createLoadOpenHoursDisposable(it.uiEvents))
            addSubscription(createVisitUsDisposable(it.uiEvents))
            addSubscription(createParkingDisposable(it.uiEvents))
            addSubscription(createSetUpParkingDisposable(it.uiEvents)) // create after parking
        }
    }

    /**
     * Each LoadOpenHours event starts a fresh query through flatMap, so repeated events may
     * overlap. Errors are turned into ErrorState inside the inner stream, so one failure does not
     * end the outer subscription.
     */
    private fun createLoadOpenHoursDisposable(uiEvents: Observable<UiEvent>): Disposable =
            uiEvents.ofType<MallInfoEvent.LoadOpenHours>()
                    .flatMap { interactor.getAllOpeningHours()
                            .map { getTodayOpeningHoursResource(it) }
                            .subscribeOn(Schedulers.io())
                            .toObservable()
                            .map<MallInfoState> { MallInfoState.OpenHoursState(it) }
                            .onErrorReturn { MallInfoState.ErrorState(it) }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeSafe { view?.setState(it) }

    /**
     * The click is logged in doOnNext on the thread that emitted the event, before switching to
     * the main thread for routing.
     */
    private fun createParkingDisposable(uiEvents: Observable<UiEvent>): Disposable =
            uiEvents.ofType<MallInfoEvent.ParkingClickedEvent>()
                    .doOnNext { interactor.logParkingButtonClicked() }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeSafe { routing.goToParking() }

    private fun createSetUpParkingDisposable(uiEvents: Observable<UiEvent>): Disposable =
            uiEvents.ofType<MallInfoEvent.SetUpParkingEvent>()
                    .map { interactor.shouldDisplayParkingButton() }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeSafe {
                        // The two buttons always flip together, so only one of parking or visit-us
                        // is shown.
                        if (it) {
                            view?.showParkingButton()
                            view?.hideVisitUsButton()
                        } else {
                            view?.hideParkingButton()
                            view?.showVisitUsButton()
                        }
                    }

    private fun createVisitUsDisposable(uiEvents: Observable<UiEvent>): Disposable =
            uiEvents.ofType<MallInfoEvent.VisitUsClickedEvent>()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeSafe { routing.goToVisitUs() }

    /**
     * The current day is read each time hours arrive, on the io thread.
     */
    private fun getTodayOpeningHoursResource(model: OpeningHoursModel) = getOpeningHoursResource(interactor.getToday(), model)

    /**
     * Day numbering starts at 1 for Sunday, so 4 selects wednesday. A value such as 0 throws, and
     * that error becomes an ErrorState.
     */
    private fun getOpeningHoursResource(day: Int, model: OpeningHoursModel) = when (day) {
        1 -> model.sunday
        2 -> model.monday
        3 -> model.tuesday
        4 -> model.wednesday
        5 -> model.thursday
        6 -> model.friday
        7 -> model.saturday
        else -> throw Throwable("can't parse this week day")
    }
}
