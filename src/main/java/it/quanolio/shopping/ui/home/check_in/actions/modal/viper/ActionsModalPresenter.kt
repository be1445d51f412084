/*
 * Presenter for the actions modal: once a view is attached it reacts to the view's UI events and
 * to action clicks from the shared action-card event bus. Each click is logged through the
 * interactor on the io scheduler and then handled on the main thread by routing or by updating the
 * view. A check-in trigger first checks location permission and location services, then starts a
 * timed scan run that is held in checkInDisposablesBag. The run ends at the first Success or Error
 * and stops the scan. detachView reports the card as closed and clears the bag before handing off
 * to the base presenter.
 */
package it.quanolio.shopping.ui.home.check_in.actions.modal.viper

import androidx.annotation.VisibleForTesting

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.disposables.CompositeDisposable

import io.reactivex.disposables.Disposable

import io.reactivex.schedulers.Schedulers

import io.reactivex.android.schedulers.AndroidSchedulers

import org.koin.core.component.KoinComponent

import io.reactivex.Observable

import io.reactivex.rxkotlin.ofType

import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Region
import it.quanolio.shopping.monitoring.BluetoothScanningEvent
import it.quanolio.shopping.ui.home.check_in.actions.ActionCardState
import it.quanolio.shopping.ui.home.check_in.actions.ISharedActionCardEventBus
import it.quanolio.shopping.ui.home.check_in.actions.SharedActionCardEvent
import it.quanolio.shopping.ui.home.check_in.actions.TriggerType
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalEvents
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.subscribeSafe

import java.util.concurrent.TimeUnit

class ActionsModalPresenter(
    private val screenEnum: AnalyticsEvent.ScreenEnum
) :
    BaseRxPresenter<ActionsModalContract.View, ActionsModalContract.Interactor, ActionsModalContract.Routing>(),
    KoinComponent {

    // sync lazy allows to init the bag only from one thread at a time
    private val checkInDisposablesBag by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Holds at most the one check-in run added by startScan, because startScan clears the bag
        // before it adds a run. Clearing the bag disposes that run and keeps the bag usable for
        // the next one.
        getKoin().get<CompositeDisposable>()
    }

    private val actionCardEventBus by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<ISharedActionCardEventBus>()
    }

    /**
     * States emitted by a check-in run. Loading comes at 500 ms, LongerLoading at 8 s and Error at
     * 20 s from the timers, and Success or Error can also come from the interactor's check-in
     * stream.
     */
    sealed class CheckingInState {
        object Loading : CheckingInState()
        object LongerLoading : CheckingInState()
        object Error : CheckingInState()
        data class Success(val data: Pair<Action, Region>) : CheckingInState()
    }

    override fun createInteractor(): ActionsModalContract.Interactor {
        return ActionsModalContract.Module.interactor()
    }

    override fun createRouting(): ActionsModalContract.Routing {
        return ActionsModalContract.Module.routing()
    }

    /**
     * The bus hears ActionCardOpened before any subscription is made. If the view has no uiEvents
     * stream, none of the three UI handlers is subscribed, and the same applies to the bus handler
     * when the bus gives no observable.
     */
    override fun attachView(view: ActionsModalContract.View) {
        super.attachView(view)
        actionCardEventBus.notifyStateChange(ActionCardState.ActionCardOpened)
        view.uiEvents?.let { uiEvents ->
            listOf(
                clickedPointsInfo(uiEvents),
                permissionsUpdated(uiEvents),
                clickedStatusScanQR(uiEvents)
            ).forEach(::addSubscription)
        }

        actionCardEventBus.toEventsObservable()?.let {
            listOf(
                onActionClicked(it)
            ).forEach(::addSubscription)
        }
    }

    /**
     * The checks run in a fixed order and stop at the first that fails. After the view asks for
     * permission or for location services, it sends PermissionsUpdated, which calls this method
     * again. For example, a missing permission leads to a request, then disabled services lead to
     * a second request, and only a third pass starts the scan.
     */
    private fun checkPermissionsAndStartScan() {
        if (!interactor.hasLocationPermission()) {
            // check location permission
            view?.requestLocationPermission()
        } else if (!interactor.isLocationServicesEnabled()) {
            // check location settings
            view?.requestEnablingLocationServices()
        } else {
            // start the check in process
            startScan()
        }
    }

    /**
     * Clearing disposes the running check-in, and that disposal triggers the doOnDispose that
     * stops scanning.
     */
    private fun clearCheckinDisposableIfNotEmpty() {
        if (checkInDisposablesBag.size() > 0)
            checkInDisposablesBag.clear()
    }

    private fun clickedPointsInfo(uiEvents: Observable<ActionsModalEvents>): Disposable {
        return uiEvents.ofType<ActionsModalEvents.PointsInfoClick>()
            .doOnNext {
                interactor.logPointsInfoClick()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                routing.goToPointsInfo()
            }
    }

    private fun clickedStatusScanQR(uiEvents: Observable<ActionsModalEvents>): Disposable {
        return uiEvents.ofType<ActionsModalEvents.StatusScanQRClick>()
            .doOnNext {
                interactor.logStatusScanQRClicked(screenEnum)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                view?.dismissDialog()
                routing.goToScanQR()
            }
    }

    /**
     * The log call runs in doOnNext before the thread switch, so every ActionClicked is logged,
     * including types that fall into the ignored else branch.
     */
    private fun onActionClicked(actionCardEvent: Observable<SharedActionCardEvent>): Disposable {
        return actionCardEvent.ofType<SharedActionCardEvent.ActionClicked>()
            .doOnNext { event ->
                interactor.logClickedActionTrigger(
                    event.actionTrigger.type,
                    event.actionTrigger.title,
                    event.screen
                )
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe { event ->
                when (event.actionTrigger.type) {
                    TriggerType.CHECK_IN -> {
                        // update the check in fragment to loading mode
                        // open permission dialog on request
                        interactor.logCheckInClick()
                        checkPermissionsAndStartScan()
                    }
                    // The dialog is dismissed before the null check. When demographicField is
                    // null, the modal closes but no route is opened.
                    TriggerType.COMPLETE_PROFILE -> {
                        // hide the modal
                        view?.dismissDialog()
                        // open the demographic fragment on correct screen
                        val demographicField = event.actionTrigger.demographicField ?: return@subscribeSafe
                        routing.goToCompleteProfile(
                            demographicField,
                            screenEnum
                        )
                    }
                    // The trigger's goal and title are passed on to the follow-shops screen.
                    TriggerType.FOLLOW_X_SHOPS -> {
                        view?.dismissDialog()
                        routing.goToFollowShops(
                            event.actionTrigger.goal,
                            event.actionTrigger.title
                        )
                    }
                    TriggerType.SCAN_QR -> {
                        view?.dismissDialog()
                        routing.goToScanQR()
                    }
                    else -> {
                        // ignore
                    }
                }
            }
    }

    /**
     * Called when the view reports the result of a permission or settings request, so the checks
     * are run again from the start.
     */
    private fun permissionsUpdated(uiEvents: Observable<ActionsModalEvents>): Disposable {
        return uiEvents.ofType<ActionsModalEvents.PermissionsUpdated>()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                checkPermissionsAndStartScan()
            }
    }

    /**
     * The error screen offers the QR path only when the interactor reports QR as enabled.
     */
    private fun showError() {
        if (interactor.isQREnabled()) {
            view?.showStatusErrorAndQR()
        } else {
            view?.showCheckInError()
        }
    }

    /**
     * Three timers are merged with the interactor's check-in results, and scanning starts once
     * when the run is subscribed. Each state updates the view on the main thread. Only Success or
     * Error passes on to stopScanning, and firstElement then ends the run, which disposes the
     * timers that are still pending. For example, with a Success at 3 s, the view shows loading at
     * 0.5 s and success at 3 s, and the 8 s and 20 s timers never fire. With no result at all, the
     * view shows loading at 0.5 s, long loading at 8 s and an error at 20 s.
     */
    private fun startCheckInProcess(): Disposable {
        // state management
        return Observable.merge(
            Observable.timer(
                SCANNING_LOADING_DELAY,
                TimeUnit.MILLISECONDS
            ).map { CheckingInState.Loading },
            Observable.timer(
                MAX_EXPECTED_SCANNING_DURATION_MILLIS,
                TimeUnit.MILLISECONDS
            ).map { CheckingInState.LongerLoading },
            Observable.timer(
                SCANNING_TERMINATION_THRESHOLD,
                TimeUnit.MILLISECONDS
            ).map { CheckingInState.Error },
            interactor.observeCheckIns()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map { event ->
                    when (event) {
                        is BluetoothScanningEvent.CheckInSuccess -> CheckingInState.Success(event.data)
                        BluetoothScanningEvent.Error -> CheckingInState.Error
                    }
                }
        )
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                // start check in scan
                interactor.startScanning()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { event ->
                when (event) {
                    CheckingInState.Loading -> {
                        view?.showCheckInLoading()
                    }
                    CheckingInState.LongerLoading -> {
                        view?.showCheckInLongLoading()
                    }
                    // Both the 20 s timer and a scan Error from the interactor arrive here, and
                    // both are logged as a timeout.
                    CheckingInState.Error -> {
                        // submit error and show message
                        interactor.logCheckInTimedOut()

                        showError()
                    }
                    is CheckingInState.Success -> {
                        // redirect to success page
                        interactor.logCheckInSuccess()

                        // The Pair carries the Action first and the Region second.
                        view?.showCheckInSuccess(
                            interactor.getSuccessMessage(
                                event.data.first,
                                event.data.second
                            )
                        )
                    }
                }
            }
            .observeOn(Schedulers.io())
            .filter { it is CheckingInState.Success || it is CheckingInState.Error }
            .doOnNext {
                // stop check in scan
                interactor.stopScanning()
            }
            .firstElement()
            .ignoreElement()
            .doOnDispose {
                // stop check in scan when the run is disposed before a result
                interactor.stopScanning()
            }
            .subscribeSafe()
    }

    /**
     * The pending check-in is cancelled before the base presenter detaches the view, so the run
     * cannot keep updating a view that is going away.
     */
    override fun detachView(retainView: Boolean) {
        actionCardEventBus.notifyStateChange(ActionCardState.ActionCardClosed)
        clearCheckinDisposableIfNotEmpty()
        super.detachView(retainView)
    }

    /**
     * Any previous run is cleared before the new one is added. If CHECK_IN is tapped twice, the
     * first run is disposed, which stops its scan, and only the second run stays active.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun startScan() {
        interactor.enableBluetooth()

        view?.hideActions()
        clearCheckinDisposableIfNotEmpty()
        checkInDisposablesBag.add(startCheckInProcess())
    }

    /**
     * All three values are in milliseconds and are used as timer delays in startCheckInProcess.
     */
    companion object {
        const val SCANNING_LOADING_DELAY = 500L
        const val MAX_EXPECTED_SCANNING_DURATION_MILLIS = 8 * 1000L
        /**
         * 2 * 10 * 1000 gives 20000 ms, the point at which a run with no result emits Error.
         */
        const val SCANNING_TERMINATION_THRESHOLD = 2 * 10 * 1000L
    }
}
