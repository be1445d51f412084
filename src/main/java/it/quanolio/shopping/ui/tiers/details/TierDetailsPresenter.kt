/*
 * Connects the tier details view to its routing and interactor. attachView subscribes to three
 * event types on the view's uiEvents and registers each subscription with addSubscription. Back
 * and info events go straight to routing. A tier id event first loads the rewards fragment. It
 * then fetches the tier data on the io scheduler and switches back to the main thread. There it
 * renders name, icon and description, then shows or hides the action triggers.
 */
package it.quanolio.shopping.ui.tiers.details

import io.reactivex.schedulers.Schedulers
import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import it.quanolio.shopping.ui.tiers.getTierIcon
import it.quanolio.shopping.ui.tiers.model.TierData
import it.quanolio.shopping.util.resource.IResourceProvider
import it.quanolio.shopping.util.subscribeSafe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class TierDetailsPresenter : BaseRxPresenter<TierDetailsContract.View, TierDetailsContract.Interactor, TierDetailsContract.Routing>(),
    KoinComponent {

    private val resourceProvider: IResourceProvider by inject()

    override fun attachView(view: TierDetailsContract.View) {
        super.attachView(view)

        // Each subscription filters the shared relay by event class, so one event triggers only
        // its own handler.
        addSubscription(view.uiEvents.ofType(TierDetailsEvent.BackArrowClicked::class.java).subscribeSafe {
            routing.goBack()
        })

        addSubscription(view.uiEvents.ofType(TierDetailsEvent.InfoClicked::class.java).subscribeSafe {
            routing.goToPointsAndRewards()
        })

        addSubscription(
            view.uiEvents.ofType(TierDetailsEvent.TierIdObtained::class.java)
                .doOnNext { tierIdObtainedEvent -> view.loadTierRewards(tierIdObtainedEvent.id) }
                .observeOn(Schedulers.io())
                .flatMapSingle { (id) -> interactor.getTierData(id) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSafe { tierData ->
                    view.showTierInfo(tierData.name, tierData.getTierIcon(resourceProvider), tierData.description)
                    showActionTriggers(view, tierData)
                }
        )
    }

    private fun showActionTriggers(view: TierDetailsContract.View, tierData: TierData) {
        with(tierData.actionTriggers) {
            // Example: with two triggers the section shows them under a title built from the tier
            // name; with an empty list the whole section is hidden.
            if (this.isNotEmpty()) {
                view.showTierActionTriggers(tierData.name, this)
            } else {
                view.hideTierActionTriggers()
            }
        }
    }

    /**
     * Both collaborators come from Module, which returns its held instance or a fresh one.
     */
    override fun createInteractor(): TierDetailsContract.Interactor {
        return TierDetailsContract.Module.interactor()
    }

    override fun createRouting(): TierDetailsContract.Routing {
        return TierDetailsContract.Module.routing()
    }
}
