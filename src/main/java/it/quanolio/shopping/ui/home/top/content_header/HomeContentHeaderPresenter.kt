/*
 * Drives the header from the fragment's event stream. attachView subscribes three pipelines to
 * uiEvents and registers each with addSubscription. ViewCreated decides whether the mall selector
 * is shown, and only when it is does the presenter start listening to lifecycle events so the mall
 * name is refreshed on each resume. Each click is first logged through the interactor and then
 * routed on the main thread.
 */
package it.quanolio.shopping.ui.home.top.content_header

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent
import it.quanolio.shopping.util.subscribeSafe
import io.reactivex.schedulers.Schedulers

class HomeContentHeaderPresenter :
    BaseRxPresenter<HomeContentHeaderContract.View,
        HomeContentHeaderContract.Interactor,
        HomeContentHeaderContract.Routing>() {

    override
    fun createInteractor(): HomeContentHeaderContract.Interactor = HomeContentHeaderContract.Module.interactor()

    override
    fun createRouting(): HomeContentHeaderContract.Routing = HomeContentHeaderContract.Module.routing()

    // Refreshes the shown mall name every time the view has resumed
    private fun lifecycleEventEmitted(events: Observable<ViewLifecycleEvent>) =
         events.subscribeSafe {
            // Other lifecycle events are ignored, and a null view skips the update.
            if (it == ViewLifecycleEvent.AfterOnResume) {
                view?.showCurrentMallName(interactor.getCurrentMallName())
            }
        }

    /**
     * observeOn makes sure routing.openSearch, which starts an Activity, runs on the main thread,
     * after doOnNext has logged the click.
     */
    private fun searchClick(events: Observable<HomeContentHeaderEvents>) =
        events.ofType(HomeContentHeaderEvents.SearchClicked::class.java)
            .subscribeOn(Schedulers.io())
            .doOnNext { interactor.logSearchClick(it.screen) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe { routing.openSearch() }

    /**
     * Same shape as searchClick: log the click first, then open the mall selector on the main
     * thread.
     */
    private fun selectMallClick(events: Observable<HomeContentHeaderEvents>) =
        events.ofType(HomeContentHeaderEvents.SelectMallClicked::class.java)
            .subscribeOn(Schedulers.io())
            .doOnNext { interactor.logSelectMallClick() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe { routing.openMallSelector() }

    private fun viewCreated(view: HomeContentHeaderContract.View,
                            events: Observable<HomeContentHeaderEvents>) =
        events.ofType(HomeContentHeaderEvents.ViewCreated::class.java)
            .subscribeSafe {
                // When malls cannot be listed, no lifecycle subscription is made, so
                // showCurrentMallName is never called and the mall name stays empty.
                if (interactor.canListMalls()) {
                    // lifecycleEvents is read from the view passed in rather than the nullable
                    // view property. The subscription is tracked with addSubscription like the
                    // others.
                    addSubscription(lifecycleEventEmitted(view.lifecycleEvents))
                    view.showMallsSelector()
                } else {
                    view.hideMallsSelector()
                }
            }

    override fun attachView(view: HomeContentHeaderContract.View?) {
        super.attachView(view)

        // If the view or its uiEvents is null, nothing is subscribed and no event is handled.
        view?.uiEvents?.let { uiEvents ->
            listOf(viewCreated(view, uiEvents),
                searchClick(uiEvents),
                selectMallClick(uiEvents))
                .forEach { addSubscription(it) }
        }
    }
}
