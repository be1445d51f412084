/*
 * Turns the check-in modal's UI events into check-in state changes and navigation. attachView
 * subscribes one stream per event type and hands each subscription to the base presenter. Each
 * stream filters the shared event observable by type, consults the interactor, and pushes a
 * CheckInModalState to the shared check-in manager. A check-in click resolves to a permission
 * request, a location-services request or CheckingIn, and a later BeaconFound event runs the
 * interactor's check-in and reports success or error. The permission, location-services and
 * app-settings events call the view's clickCheckIn again instead of setting state themselves.
 */
package it.quanolio.shopping.ui.home.check_in.modal.bottom

import com.kontakt.sdk.android.common.profile.IBeaconDevice
import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.Observable

import it.quanolio.shopping.ui.home.check_in.ICheckInManager
import it.quanolio.shopping.ui.home.check_in.modal.CheckInModalEvent
import it.quanolio.shopping.ui.home.check_in.modal.CheckInModalState
import it.quanolio.shopping.util.subscribeSafe
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.koin.core.component.KoinComponent

class CheckInModalBottomPresenter : BaseRxPresenter<CheckInModalBottomContract.View, CheckInModalBottomContract.Interactor, CheckInModalBottomContract.Routing>(), KoinComponent {
    // Resolved lazily from the root Koin scope
    private val checkInManager: ICheckInManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(ICheckInManager::class, null, null)
    }

    override fun createInteractor() = CheckInModalBottomContract.Module.interactor()

    override fun createRouting() = CheckInModalBottomContract.Module.routing()

    override fun attachView(view: CheckInModalBottomContract.View) {
        super.attachView(view)

        // When uiEvents is null, no streams are subscribed, but the button state below is still
        // set.
        view.uiEvents?.let { events ->
            listOf(
                viewCreated(events),
                clickedCheckIn(events),
                clickedPointsInfo(events),
                noBeaconFound(events),
                timeOutEvent(events),
                beaconFound(events),
                locationServiceEnabled(events),
                locationPermissionGranted(events),
                returnedFromAppSettings(events)

            ).forEach(::addSubscription)
        }

        // The button state is set once on attach and recomputed after every BeaconFound result.
        if (shouldEnableCheckins()) view.enableCheckInButton()
        else view.disableCheckInButton()
    }

    /**
     * Check-ins are enabled only when both limits are false; either reached limit disables them.
     */
    private fun shouldEnableCheckins() =
        !interactor.isDailyRegionVisitsLimitReached() &&
                !interactor.isWeeklyCheckInLimitReachedForAllRegionsToday()

    private fun clickedPointsInfo(uiEvents: Observable<CheckInModalEvent>) =
        uiEvents
            .ofType(CheckInModalEvent.PointsInfoClick::class.java)
            .doOnNext {
                interactor.logPointsInfoClick()
            }
            .subscribeSafe {
                routing.goToPointsInfo() }

    private fun viewCreated(uiEvents: Observable<CheckInModalEvent>) =
        uiEvents
            .ofType(CheckInModalEvent.OnViewCreated::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                // The view can be detached by the time the event reaches the main thread, so a
                // null view skips the autostart.
                view?.let {
                    if (it.shouldAutostartCheckin()) {
                        it.clickCheckIn()
                    }
                } }

    private fun clickedCheckIn(uiEvents: Observable<CheckInModalEvent>): Disposable {
        return uiEvents
            .ofType(CheckInModalEvent.CheckInClick::class.java)
            .doOnNext {
                interactor.logCheckInClick()
            }
            .filter { !interactor.isDailyRegionVisitsLimitReached() }
            .map {
                // The order matters: a user lacking both permission and location services is asked
                // for permission first, and CheckingIn is reached only when both checks pass.
                when {
                    !interactor.hasLocationPermission() -> CheckInModalState.RequestingLocationPermission
                    !interactor.isLocationServicesEnabled() -> CheckInModalState.RequestingEnablingLocationServices
                    else -> CheckInModalState.CheckingIn
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                checkInManager.setState(it)
            }
    }

    /**
     * Unlike NoBeaconFound, a timeout is not logged and does not touch the button.
     */
    private fun timeOutEvent(uiEvents: Observable<CheckInModalEvent>) =
        uiEvents
            .ofType(CheckInModalEvent.Timeout::class.java)
            .map {
                CheckInModalState.TimeOut
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                checkInManager.setState(it)
            }

    private fun noBeaconFound(uiEvents: Observable<CheckInModalEvent>) =
        uiEvents
            .ofType(CheckInModalEvent.NoBeaconFound::class.java)
            .doOnNext {
                interactor.logCheckInTimedOut()
            }
            .map {
                CheckInModalState.NoBeaconsFound
            }
            .subscribeSafe {
                checkInManager.setState(it)
                view?.enableCheckInButton()
            }

    private fun beaconFound(uiEvents: Observable<CheckInModalEvent>) =
        uiEvents
            .ofType(CheckInModalEvent.BeaconFound::class.java)
            .filter {
                // Events without a device are dropped here, which is what keeps the !! below from
                // throwing.
                it.beaconDevice != null
            }
            .flatMap { event ->
                interactor.checkIn(event.beaconDevice!!).map { callback ->
                    if (callback.isNotEmpty()) {
                        interactor.logCheckInSuccess()

                        CheckInModalState.BeaconsFound(callback)
                    } else {
                        CheckInModalState.Error(RuntimeException("No beacons found"))
                    }
                }.onErrorReturn { error ->
                    CheckInModalState.Error(error)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                checkInManager.setState(it)
                // The button is re-evaluated because a completed check-in may have reached a visit
                // limit.
                if (shouldEnableCheckins()) view?.enableCheckInButton()
                else view?.disableCheckInButton()
            }

    private fun locationServiceEnabled(uiEvents: Observable<CheckInModalEvent>) =
        uiEvents
            .ofType(CheckInModalEvent.LocationServiceEnabled::class.java)
            .subscribeSafe {
                view?.clickCheckIn()
            }

    private fun locationPermissionGranted(uiEvents: Observable<CheckInModalEvent>) =
        uiEvents
            .ofType(CheckInModalEvent.LocationPermissionGranted::class.java)
            .subscribeSafe {
                view?.clickCheckIn()
            }

    private fun returnedFromAppSettings(uiEvents: Observable<CheckInModalEvent>) =
        uiEvents
            .ofType(CheckInModalEvent.ReturnedFromAppSettings::class.java)
            .subscribeSafe {
                // Coming back from settings retries the check-in only if permission is now
                // granted; otherwise nothing happens.
                if (interactor.hasLocationPermission()) {
                    view?.clickCheckIn()
                }
            }

    fun isInRegion(beaconDevice: IBeaconDevice): Boolean {
        return interactor.isInRegion(beaconDevice)
    }
}
