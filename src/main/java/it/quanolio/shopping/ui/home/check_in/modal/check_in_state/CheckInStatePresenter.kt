/*
 * Drives the check-in state modal. On attach it subscribes to the view's UI events and to the
 * check-in manager's shared state stream, and registers each subscription with the base presenter.
 * A scan-QR click is logged, moves the shared state to GoToScanQR and opens the scanner. A
 * NoBeaconsFound state becomes OfferScanQR when QR is enabled.
 */
package it.quanolio.shopping.ui.home.check_in.modal.check_in_state

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Region
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.check_in.ICheckInManager
import it.quanolio.shopping.ui.home.check_in.modal.CheckInModalEvent
import it.quanolio.shopping.ui.home.check_in.modal.CheckInModalState
import it.quanolio.shopping.util.subscribeSafe

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CheckInStatePresenter : BaseRxPresenter<CheckInStateContract.View, CheckInStateContract.Interactor, CheckInStateContract.Routing>(), KoinComponent {

    private val checkInManager: ICheckInManager by inject()

    /**
     * The logging runs in doOnNext, so for each click it happens before the state change and the
     * navigation inside subscribeSafe.
     */
    private fun clickedScanQR(uiEvents: Observable<UiEvent>) = uiEvents
            .ofType(CheckInModalEvent.ScanQRClick::class.java)
            .doOnNext {interactor.logScanQRClicked(it.screen) }
            .subscribeSafe {
                checkInManager.setState(CheckInModalState.GoToScanQR)
                routing.goToQRScanner()
            }

    private fun onNoBeaconsFoundState(uiState: Observable<CheckInModalState>): Disposable =
            uiState.ofType(CheckInModalState.NoBeaconsFound::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeSafe {
                        // When QR is not enabled, the NoBeaconsFound state is left unchanged.
                        if (interactor.isQREnabled()) {
                            checkInManager.setState(CheckInModalState.OfferScanQR)
                        }
                    }

    fun regionForAction(action: Action): Region? =
            interactor.regionForAction(action)

    override fun attachView(view: CheckInStateContract.View) {
        super.attachView(view)
        // The safe calls mean that when the view or the manager offers no stream, that
        // subscription is skipped while the other one is still registered.
        view.uiEvents?.let { uiEvents ->
            listOf(clickedScanQR(uiEvents)).forEach {
                addSubscription(it)
            }
        }

        checkInManager.uiState?.let { uiState ->
            listOf(onNoBeaconsFoundState(uiState))
                    .forEach {
                        addSubscription(it)
                    }
        }


    }

    override fun createInteractor(): CheckInStateContract.Interactor = CheckInStateContract.Module.interactor()
    override fun createRouting(): CheckInStateContract.Routing = CheckInStateContract.Module.routing()


}
