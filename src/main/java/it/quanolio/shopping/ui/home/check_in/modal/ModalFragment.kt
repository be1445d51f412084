/*
 * Base fragment for check-in modals that turns the check-in manager's UI state stream into calls
 * to per-state callbacks. A subclass calls setupStateChangeSubscription and passes only the
 * handlers it needs, and the other handlers just log. Each subscription is added to one composite
 * disposable, which is disposed when the view is destroyed.
 */
package it.quanolio.shopping.ui.home.check_in.modal

import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment
import com.hannesdorfmann.mosby.mvp.MvpView
import it.quanolio.androidsdk.models.Action
import it.quanolio.shopping.ui.home.check_in.ICheckInManager
import it.quanolio.shopping.util.addToComposite
import it.quanolio.shopping.util.exhaustive
import it.quanolio.shopping.util.subscribeSafe
import org.koin.android.ext.android.inject
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber
import io.reactivex.disposables.CompositeDisposable

abstract class ModalFragment<ViewType : MvpView> : ViperAiPassiveFragment<ViewType>() {

    private val checkInManager: ICheckInManager by inject()
    /**
     * Created lazily, so the first access, whether it comes from subscribing or from teardown,
     * builds the composite.
     */
    private val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }

    override fun onDestroyView() {
        // Runs before super.onDestroyView so that no queued main-thread emission reaches a handler
        // after the view is torn down.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
        super.onDestroyView()
    }

    // Subscribes to the check-in UI state and dispatches each state to its handler.
    protected fun setupStateChangeSubscription(
        checkingInState: () -> Unit = { Timber.d("checking in..") },
        errorState: (Throwable) -> Unit = { Timber.e(it, "an error occurred") },
        gettingLocationPermissionsState: () -> Unit = { Timber.d("getting location permission") },
        enablingLocationServiceState: () -> Unit = { Timber.d("enabling location services") },
        noBeaconsFoundState: () -> Unit = { Timber.d("No beacons found") },
        beaconsFoundState: (List<Action>) -> Unit = { Timber.d("Found beacons") },
        timeOutState: () -> Unit = { Timber.d("Its taking more time than usual") },
        offerScanQRState: () -> Unit = { Timber.d("Offer to scan a QR") },
        goToScanQRState: () -> Unit = { Timber.d("Go to scan a QR") }
    ) {
        // Upstream work runs on the io scheduler, and emissions are moved to the main thread so
        // that handlers can update views directly.
        val uiState = checkInManager
            .uiState
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        uiState.subscribeSafe {
            // The Error and BeaconsFound states carry data and are matched by type to unpack it.
            // The other states are matched by equality.
            when (it) {
                is CheckInModalState.Error -> errorState(it.error)
                is CheckInModalState.BeaconsFound -> beaconsFoundState(it.actions)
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
