/*
 * Drives the list screen from the view's events: ViewCreated or TryAgainClicked starts a tier
 * load, and TierItemClicked opens that tier's details through routing. Both subscriptions are
 * registered with addSubscription in attachView.
 */
package it.quanolio.shopping.ui.tiers.list

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import it.quanolio.shopping.util.subscribeSafe

class TierListPresenter : BaseRxPresenter<TierListContract.View, TierListContract.Interactor, TierListContract.Routing>(), org.koin.core.component.KoinComponent {

    override fun attachView(view: TierListContract.View) {
        super.attachView(view)

        // load tiers list
        val viewCreatedEvents = view.uiEvents.ofType(TierListEvent.ViewCreated::class.java)
        val loadTiersEvents =
            view
                .uiEvents
                .ofType(TierListEvent.TryAgainClicked::class.java)

        // Loading is shown on the thread that emits the event, the load runs on the io scheduler,
        // and results are shown on the main thread.
        val loadTiers = Observable
            .merge(viewCreatedEvents, loadTiersEvents)
            .doOnNext { view.showLoading() }
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .flatMapSingle {
                interactor.loadTiers()
            }
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnError {
                view.showError()
            }
            .doOnNext { view.showTierItems(it) }
            .retry()

        addSubscription(loadTiers.subscribeSafe({ }, { }))

        // click on tier item
        val tierClicked = view.uiEvents.ofType(TierListEvent.TierItemClicked::class.java)
        addSubscription(tierClicked.subscribeSafe { event ->
            routing.goToDetails(event.tierId)
        })
    }

    override fun createInteractor(): TierListContract.Interactor {
        return TierListContract.Module.interactor()
    }

    override fun createRouting(): TierListContract.Routing {
        return TierListContract.Module.routing()
    }
}
