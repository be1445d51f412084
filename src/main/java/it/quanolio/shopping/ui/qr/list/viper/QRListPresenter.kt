/*
 * Connects the QR list view to its interactor. On attachView it adds two subscriptions. The first
 * logs expand and collapse clicks. The second waits for the AfterOnCreate lifecycle event, then
 * loads today's regions and hands them to the view. Nothing happens until a view is attached.
 */
package it.quanolio.shopping.ui.qr.list.viper

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import it.quanolio.shopping.ui.qr.list.QRListViewEvents
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent
import it.quanolio.shopping.util.subscribeOnIo
import it.quanolio.shopping.util.subscribeSafe

class QRListPresenter : BaseRxPresenter<QRListContract.View, QRListContract.Interactor, QRListContract.Routing>() {

    override fun createInteractor(): QRListContract.Interactor = QRListContract.Module.interactor()

    override fun createRouting(): QRListContract.Routing = QRListContract.Module.routing()

    override fun attachView(view: QRListContract.View?) {
        super.attachView(view)
        view?.apply {
            addSubscription(itemClick(viewEvents))
            addSubscription(lifecycleEventEmitted(lifecycleEvents))
        }
    }

    /**
     * Only RegionItemClicked events pass the ofType filter, and other view events are ignored.
     */
    private fun itemClick(events: Observable<QRListViewEvents>) =
        events
            .ofType(QRListViewEvents.RegionItemClicked::class.java)
            .subscribeOnIo()
            .subscribeSafe {
                it.item.apply {
                    // Clicks on items whose description is null are not logged.
                    if (description != null){
                        when(it.isExpanded) {
                            // The item's id, not its row index, is what gets logged as the
                            // position.
                            true -> interactor.logItemExpanded(id)
                            false  -> interactor.logItemCollapsed(id)
                        }
                    }
                }
            }

    /**
     * Unlike itemClick, this chain adds no subscribeOnIo before subscribing.
     */
    private fun lifecycleEventEmitted(events: Observable<ViewLifecycleEvent>) =
        events
            .ofType(ViewLifecycleEvent.AfterOnCreate::class.java)
            .subscribeSafe {
                // If the view has been detached by the time the event arrives, the safe call skips
                // showRegions.
                view?.showRegions(interactor.getQRRegionsForToday())
            }
}
