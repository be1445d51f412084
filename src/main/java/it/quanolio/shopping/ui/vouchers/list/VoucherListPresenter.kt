/*
 * Connects the voucher list view to its interactor and routing. attachView subscribes to the
 * view's lifecycle and tap streams and registers each subscription with addSubscription. Each
 * AfterOnResume reloads the vouchers and shows either the list or the empty state. A
 * VoucherItemClicked opens the detail screen with the ids of all current vouchers, and start and
 * stop lifecycle events are logged to analytics.
 */
package it.quanolio.shopping.ui.vouchers.list

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.disposables.Disposable

import io.reactivex.Observable

import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent.AfterOnResume
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent.AfterOnStart
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent.BeforeOnStop
import it.quanolio.shopping.ui.vouchers.list.VoucherListViewEvents.VoucherItemClicked
import it.quanolio.shopping.util.subscribeSafe

class VoucherListPresenter : BaseRxPresenter<VoucherListContract.View, VoucherListContract.Interactor, VoucherListContract.Routing>() {

    private fun itemClick(viewEvents: Observable<VoucherListViewEvents>) = viewEvents
            .ofType(VoucherItemClicked::class.java)
            .subscribeSafe {
                routing.goToVoucherDetail(
                        selectedObjectId = it.voucherId,
                        detailsObjectsIds = interactor.vouchers.map { voucher -> voucher.id }.toIntArray()
                )
            }

    private fun loadVoucherList(viewLifecycleEvents: Observable<ViewLifecycleEvent>): Disposable {
        return viewLifecycleEvents
                .ofType(AfterOnResume::class.java)
                .map { interactor.vouchers }
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeSafe {
                    // interactor.vouchers is never null, so only an empty list leads to the empty
                    // state.
                    if (it.isNullOrEmpty()) {
                        view?.showEmptyState()
                    } else {
                        view?.showVoucherList(it)
                    }
                }
    }

    private fun logStartStopView(viewLifecycleEvents: Observable<ViewLifecycleEvent>) =
            viewLifecycleEvents
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .doOnNext { if (it == AfterOnStart) interactor.logStartView() else if (it == BeforeOnStop) interactor.logStopView()
                    }
                    .subscribeSafe()

    override fun attachView(view: VoucherListContract.View) {
        super.attachView(view)

        listOf(
                loadVoucherList(view.lifecycleEvents),
                itemClick(view.viewEvents),
                logStartStopView(view.lifecycleEvents)
        ).forEach {

            addSubscription(it)
        }
    }

    override fun createInteractor(): VoucherListContract.Interactor {
        return VoucherListContract.Module.interactor()
    }

    override fun createRouting(): VoucherListContract.Routing {
        return VoucherListContract.Module.routing()
    }
}
