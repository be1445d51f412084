/*
 * Connects the horizontal actions view to its interactor. View-created and try-again events show a
 * loading state, fetch the actions off the main thread, and then render the actions or an error
 * state on the main thread. Clicked actions go out on the shared action-card event bus, and each
 * click clears the actions cache. Both streams start when a view attaches and are added to the
 * presenter's subscriptions.
 */
package it.quanolio.shopping.ui.home.check_in.actions.horizontal.viper

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.ui.home.check_in.actions.ISharedActionCardEventBus
import it.quanolio.shopping.ui.home.check_in.actions.SharedActionCardEvent
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.HorizontalActionsListEvents
import it.quanolio.shopping.util.subscribeSafe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class HorizontalActionsPresenter : BaseRxPresenter<HorizontalActionsContract.View,
        HorizontalActionsContract.Interactor, HorizontalActionsContract.Routing>(),
        KoinComponent {
    private val actionCardEventBus: ISharedActionCardEventBus by inject()

    override fun attachView(view: HorizontalActionsContract.View) {
        super.attachView(view)
        addSubscription(onActionClicked(view.uiEvents))
        addSubscription(loadActions(view))
    }

    override fun createInteractor(): HorizontalActionsContract.Interactor =
            HorizontalActionsContract.Module.interactor()

    override fun createRouting(): HorizontalActionsContract.Routing =
            HorizontalActionsContract.Module.routing()

    private fun loadActions(view: HorizontalActionsContract.View): Disposable =
            Observable.merge(
                    view.uiEvents.ofType(HorizontalActionsListEvents.ViewCreated::class.java),
                    view.uiEvents.ofType(HorizontalActionsListEvents.TryAgainClicked::class.java))
                    .doOnNext {
                        view.showLoadingState()
                    }
                    .observeOn(Schedulers.io())
                    .flatMapSingle {
                        interactor.getActions()
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError {
                        view.showErrorState()
                    }
                    .doOnNext {
                        view.showActions(it)
                    }
                    // Resubscribe after an error so later events still load the actions
                    .retry()
                    .subscribeSafe({}, {})

    private fun onActionClicked(events: Observable<HorizontalActionsListEvents>): Disposable =
            events.ofType(HorizontalActionsListEvents.ActionClicked::class.java)
                    .subscribeSafe {
                        actionCardEventBus.sendEvent(
                                SharedActionCardEvent.ActionClicked(it.actionTrigger, it.screen))
                        // Clearing the cache here makes the next load, such as a try-again or a
                        // new view, fetch fresh triggers from the API instead of the cached list.
                        interactor.clearActionsCache()
                    }
}
