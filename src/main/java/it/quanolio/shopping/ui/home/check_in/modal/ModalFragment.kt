package it.quanolio.shopping.ui.home.check_in.modal

import base.BaseMvpFragment
import com.hannesdorfmann.mosby.mvp.MvpView
import it.quanolio.androidsdk.models.Action
import it.quanolio.shopping.ui.home.check_in.ICheckInManager
import it.quanolio.shopping.util.addToComposite
import it.quanolio.shopping.util.exhaustive
import it.quanolio.shopping.util.subscribeSafe
import org.koin.android.ext.android.inject

abstract class ModalFragment<ViewType : MvpView> : BaseMvpFragment<ViewType>() {

    private val checkInManager: ICheckInManager by inject()
    /**
     * Created on first use, so if no subscription was ever set up, onDestroyView creates it only
     * to dispose it.
     */
    private val compositeDisposable: e6.a_2 by lazy { e6.a_2() }

    /**
     * Disposal runs before the superclass teardown, so the state subscription ends together with
     * the view.
     */
    override fun onDestroyView() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
        super.onDestroyView()
    }

    // Subscribes to the check-in UI state and dispatches each state to its handler.
    protected fun setupStateChangeSubscription(
        checkingInState: () -> Unit = { jb.a_2.a("checking in..") },
        errorState: (Throwable) -> Unit = { jb.a_2.d(it, "an error occurred") },
        gettingLocationPermissionsState: () -> Unit = { jb.a_2.a("getting location permission") },
        enablingLocationServiceState: () -> Unit = { jb.a_2.a("enabling location services") },
        noBeaconsFoundState: () -> Unit = { jb.a_2.a("No beacons found") },
        beaconsFoundState: (List<Action>) -> Unit = { jb.a_2.a("Found beacons") },
        timeOutState: () -> Unit = { jb.a_2.a("Its taking more time than usual") },
        offerScanQRState: () -> Unit = { jb.a_2.a("Offer to scan a QR") },
        goToScanQRState: () -> Unit = { jb.a_2.a("Go to scan a QR") }
    ) {
        // Every handler defaults to logging only, so a subclass passes just the states it reacts
        // to.
        val uiState = checkInManager
            .uiState
            .subscribeOn(a7.a_2.b())
            .observeOn(d6.a_2.a())

        uiState.subscribeSafe {
            // The when is used as a value through exhaustive, so each CheckInModalState must have
            // a branch here.
            when (it) {
                is CheckInModalState.Error -> errorState(it.error)
                is CheckInModalState.BeaconsFound -> beaconsFoundState(it.actions)
                // Object states match by equality; Error and BeaconsFound use is to reach their
                // fields.
                CheckInModalState.CheckingIn -> checkingInState()
                CheckInModalState.RequestingLocationPermission -> gettingLocationPermissionsState()
                CheckInModalState.RequestingEnablingLocationServices -> enablingLocationServiceState()
                CheckInModalState.NoBeaconsFound -> noBeaconsFoundState()
                CheckInModalState.TimeOut -> timeOutState()
                CheckInModalState.OfferScanQR -> offerScanQRState()
                CheckInModalState.GoToScanQR -> goToScanQRState()
            }.exhaustive
        }.addToComposite(compositeDisposable)
    }
}
