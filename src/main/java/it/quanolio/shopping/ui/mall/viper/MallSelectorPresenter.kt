/*
 * Connects the mall selector view to the interactor. On attach it decides whether to show the info
 * modal, then builds four Rx subscriptions from the view's lifecycle and click streams and hands
 * them to the base presenter. The list loads after onCreate and start and stop views are logged on
 * an io thread. A click runs the switch request on io, applies the response on the main thread in
 * a fixed order, then dismisses the screen.
 */
package it.quanolio.shopping.ui.mall.viper

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.ui.mall.MallSelectorViewEvents
import it.quanolio.shopping.ui.mall.adapter.MallSelectorItem
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent
import it.quanolio.shopping.util.subscribeSafe

class MallSelectorPresenter :
        BaseRxPresenter<MallSelectorContract.View,
                MallSelectorContract.Interactor,
                MallSelectorContract.Routing>() {

    override fun createInteractor(): MallSelectorContract.Interactor = MallSelectorContract.Module.interactor()

    override fun createRouting(): MallSelectorContract.Routing =  MallSelectorContract.Module.routing()

    override fun attachView(view: MallSelectorContract.View?) {
        super.attachView(view)

        // The info modal appears only while no mall has been selected.
        view?.showInfoModal(!interactor.hasSelectedMall())

        view?.let {
            // Subscriptions are built only when a view is attached; addSubscription lets the base
            // presenter dispose of them.
            listOf(
                    loadMallList(it.lifecycleEvents),
                    itemClick(it.viewEvents),
                    logStartView(it.lifecycleEvents),
                    logStopView(it.lifecycleEvents)
            ).forEach { addSubscription(it) }
        }
    }

    /**
     * Each AfterOnCreate event starts a new fetch; items keep only each organization's name and
     * id.
     */
    private fun loadMallList(lifecycleEvents: Observable<ViewLifecycleEvent>): Disposable {
        return lifecycleEvents
                .ofType(ViewLifecycleEvent.AfterOnCreate::class.java)
                .flatMapSingle({ interactor.getMalls().subscribeOn(Schedulers.io()) })
                .observeOn(AndroidSchedulers.mainThread())
                .map { organizations ->
                    organizations.map { org ->
                        MallSelectorItem(org.name, org.id)
                    }
                }
                .subscribeSafe {
                    // The safe call skips the update when the view detached before the list
                    // arrived.
                    view?.showMallList(it)
                }
    }

    private fun itemClick(viewEvents: Observable<MallSelectorViewEvents>): Disposable {
        // If the switch fails, the error dialog shows, the loading dialog hides, and retry
        // resubscribes to viewEvents so the next click starts a new attempt. The error never
        // reaches subscribe().
        return viewEvents
                .ofType(MallSelectorViewEvents.MallItemClicked::class.java)
                .takeWhile {
                    // Clicking the mall already stored dismisses the screen and ends the stream.
                    // For example, with stored id 12, a click on 12 dismisses, while a click on 9
                    // goes on to the request.
                    interactor.isMallSelected(it.mallId).also {
                        if (it) routing.dismiss()
                    }.not()
                }
                .map { Pair(it.mallId, interactor.guestId) }
                .doOnNext {
                    // The dialog is shown before the request starts; doOnTerminate hides it only
                    // on error, because a success leaves the stream running.
                    view?.showLoadingDialog()
                    interactor.logMallSelected()
                }
                .flatMapSingle({ interactor.selectMall(it.first, it.second).subscribeOn(Schedulers.io()) })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { response ->
                    interactor.clearCachedData()

                    // The cache is cleared before new data is written. updateGuest must run before
                    // updateOrganization because it deletes every Shop, which would wipe the
                    // organization's freshly stored shops if the order were reversed.
                    interactor.updateMallApiKey(response.key.secret)
                    interactor.updateSession(response.session)
                    interactor.updateGuest(response.guest)
                    interactor.updateOrganization(response.organization, response.guest)

                    interactor.updatePushBackends()

                    // Dismissal comes last, after storage and push backends are updated.
                    routing.dismiss()
                }
                .doOnError { view?.showErrorDialog() }
                .doOnTerminate { view?.hideLoadingDialog() }
                .retry()
                .subscribe()
    }

    private fun logStartView(lifecycleEvents: Observable<ViewLifecycleEvent>): Disposable {
        return lifecycleEvents
                .ofType(ViewLifecycleEvent.AfterOnStart::class.java)
                .observeOn(Schedulers.io())
                .subscribeSafe({ interactor.logStartView() })
    }

    private fun logStopView(lifecycleEvents: Observable<ViewLifecycleEvent>): Disposable {
        return lifecycleEvents
                .ofType(ViewLifecycleEvent.BeforeOnStop::class.java)
                .observeOn(Schedulers.io())
                .subscribeSafe({ interactor.logStopView() })
    }

}
