/*
 * Connects the loyalty view's streams to the interactor and routing. Once a view attaches, five
 * subscriptions are registered through addSubscription, one per event type. ViewCreated chooses
 * either the tiers overview plus tier list or the points info. Info and search clicks navigate,
 * and search is logged first. Start and stop lifecycle events log screen analytics, and start also
 * triggers the first-login attempt.
 */
package it.quanolio.shopping.ui.rewards.loyalty

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.disposables.Disposable
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent
import it.quanolio.shopping.util.subscribeSafe

class LoyaltyPresenter : BaseRxPresenter<LoyaltyContract.View, LoyaltyContract.Interactor, LoyaltyContract.Routing>() {

    override fun attachView(view: LoyaltyContract.View?) {
        super.attachView(view)

        // Subscriptions are made only for a non-null view and capture that view directly.
        view?.let {
            listOf(
                viewCreated(it),
                clickedInfo(it),
                clickedSearch(it),
                viewStarted(it),
                viewStopped(it)
            ).forEach(::addSubscription)
        }
    }

    private fun clickedInfo(view: LoyaltyContract.View): Disposable {
        return view.uiEvents.ofType(LoyaltyEvent.InfoButtonClicked::class.java)
            .subscribeSafe {
                routing.goToPointsRewardsInfo()
            }
    }

    private fun clickedSearch(view: LoyaltyContract.View): Disposable {
        return view.uiEvents.ofType(LoyaltyEvent.SearchClicked::class.java)
            .subscribeSafe {
                interactor.logSearchClick(view.getScreen())
                routing.goToSearch()
            }
    }

    private fun viewCreated(view: LoyaltyContract.View): Disposable {
        return view.uiEvents.ofType(LoyaltyEvent.ViewCreated::class.java)
            .subscribeSafe {
                // The tiers overview takes infoFragmentHolder in place of the points info, and the
                // list goes into its own container.
                if (interactor.areTiersEnabled()) {
                    view.showTiersInfoFragment()
                    view.showTiersListFragment()
                } else {
                    view.showPointsInfoFragment()
                }
            }
    }

    private fun viewStarted(view: LoyaltyContract.View): Disposable {
        return view.lifecycleEvents.ofType(ViewLifecycleEvent.AfterOnStart::class.java)
            .subscribeSafe {
                interactor.logStarted(view.getScreen())
                // Runs on every AfterOnStart, so the first-login attempt is made each time the
                // screen starts.
                interactor.attemptFirstLoginAction(view.context)
            }
    }

    private fun viewStopped(view: LoyaltyContract.View): Disposable {
        return view.lifecycleEvents.ofType(ViewLifecycleEvent.BeforeOnStop::class.java)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribeSafe {
                interactor.logStopped(view.getScreen())
            }
    }

    /**
     * Both come from LoyaltyContract.Module, so an interactor or routing stored there is used
     * instead of the defaults.
     */
    override fun createInteractor(): LoyaltyContract.Interactor = LoyaltyContract.Module.interactor()
    override fun createRouting(): LoyaltyContract.Routing = LoyaltyContract.Module.routing()
}
