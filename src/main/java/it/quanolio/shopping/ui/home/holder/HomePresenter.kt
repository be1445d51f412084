/*
 * Drives the home screen by turning the attached view's UI event stream and two check-in sources
 * into subscriptions that update the view and log earned points. View-created and resume events
 * trigger login checks, action preloading, the first-login routing action and a one-time
 * onboarding choice. Onboarding step events toggle the points highlight and open the check-in
 * dialog. Interactor calls sit after subscribeOn(io), and results are observed on the main thread
 * before they touch the view. Every resulting disposable is handed to addSubscription.
 */
package it.quanolio.shopping.ui.home.holder

import androidx.annotation.VisibleForTesting

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.disposables.Disposable

import org.koin.core.component.KoinComponent

import io.reactivex.Observable

import it.quanolio.androidsdk.models.Region
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.monitoring.BluetoothScanningEvent
import it.quanolio.shopping.monitoring.IBluetoothCheckInManager
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.check_in.ICheckInManager
import it.quanolio.shopping.ui.home.check_in.modal.CheckInModalState
import it.quanolio.shopping.util.subscribeSafe
import io.reactivex.schedulers.Schedulers

class HomePresenter : BaseRxPresenter<HomeContract.View, HomeContract.Interactor, HomeContract.Routing>(), KoinComponent {

    /**
     * Resolved from Koin on first access, which happens when attachView subscribes to its ui
     * state. The synchronized lazy lets only one thread perform the lookup.
     */
    private val checkInManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<ICheckInManager>()
    }


    private val bluetoothCheckInManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<IBluetoothCheckInManager>()
    }

    /**
     * Passed to the first-login routing action so that the user's confirmation refreshes the
     * points display.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val onOkClicked = AuthFacade.OnOkClickListener {
        view?.reloadPoints()
    }

    override fun createRouting(): HomeContract.Routing = HomeContract.Module.routing()

    override fun createInteractor(): HomeContract.Interactor = HomeContract.Module.interactor()

    override fun attachView(view: HomeContract.View?) {
        super.attachView(view)
        // With no view or no event stream there is nothing to subscribe, so only the base attach
        // runs.
        val events = view?.uiEvents ?: return
        // The check-in streams do not read the event stream, but they are still started only when
        // it exists.
        listOf(preloadActions(events),
            createSetupUiDisposable(events),
            showExistingUserOnboarding(events),
            onFirstStep(events),
            onSecondStep(events),
            onSkipClicked(events),
            onDismiss(events),
            giveUserPointsOnSignUp(events),
            OLDonCheckInUpdatePoints(),
            onCheckInUpdatePoints())
            .forEach { addSubscription(it) }
    }

    private fun OLDonCheckInUpdatePoints(): Disposable = checkInManager.uiState.subscribe {
        when (it) {
            is CheckInModalState.BeaconsFound -> {
                // Only the first action's value and subject are logged, even when several actions
                // arrive. An empty list triggers neither a reload nor a log.
                if (it.actions.isNotEmpty()) {
                    view?.reloadPoints()
                    val firstAction = it.actions.first()
                    interactor.logEarnedPoints(firstAction.value, firstAction.subject_id, firstAction.subject_name)
                }
            }
            else -> {}
        }
    }

    private fun onCheckInUpdatePoints(): Disposable = bluetoothCheckInManager.observeCheckIns().subscribe {
        when (it) {
            is BluetoothScanningEvent.CheckInSuccess -> {
                view?.reloadPoints()
                // The Region carried as the second element of the event's data pair supplies the
                // points, id and name that get logged.
                val data: Region = it.data.second
                interactor.logEarnedPoints(data.value.toInt(), data.id, data.name)
            }
            BluetoothScanningEvent.Error -> {
            }
        }
    }

    private fun giveUserPointsOnSignUp(events: Observable<UiEvent>) =
        events.ofType(HomeUiEvents.OnViewCreated::class.java).subscribeSafe {
            // Runs on every OnViewCreated, not just the first one.
            routing.attemptFirstLoginAction(onOkClicked)
        }

    private fun createSetupUiDisposable(events: Observable<UiEvent>) =
        events
            .ofType(HomeUiEvents.OnResume::class.java)
            .subscribeOn(Schedulers.io())
            .map { interactor.isUserLoggedIn() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                // Re-evaluated on every resume, so a login state changed elsewhere shows when the
                // screen returns. Mall info is shown in both cases.
                if (it) {
                    view?.showProfileInfo()
                } else {
                    view?.hideProfileInfo()
                }
                view?.showMallInfo()
            }

    private fun onDismiss(events: Observable<UiEvent>) =
        events.ofType(HomeUiEvents.OnDismiss::class.java).subscribeSafe {
            view?.stopHighlightingPoints()
        }

    private fun onFirstStep(events: Observable<UiEvent>) =
        events.ofType(HomeUiEvents.OnFirstStep::class.java).subscribeSafe {
            view?.highlightPoints()
        }

    private fun onSecondStep(events: Observable<UiEvent>) =
        events.ofType(HomeUiEvents.OnSecondStep::class.java).subscribeSafe {
            // The second step ends the highlight before opening the check-in dialog.
            view?.stopHighlightingPoints()
            view?.showCheckInDialog(false)
        }

    private fun onSkipClicked(events: Observable<UiEvent>) =
        events.ofType(HomeUiEvents.OnSkipClicked::class.java).subscribeSafe {
            // Skipping and dismissing only end the highlight, and unlike the second step they open
            // no dialog.
            view?.stopHighlightingPoints()
        }

    /**
     * takeWhile completes the whole stream the first time shouldShowActionTriggers returns false.
     * Later OnViewCreated events then never preload, even if it would return true again.
     */
    private fun preloadActions(events: Observable<UiEvent>) =
        events.ofType(HomeUiEvents.OnViewCreated::class.java)
            .takeWhile { interactor.shouldShowActionTriggers() }
            .subscribeOn(Schedulers.io())
            .map { interactor.isUserLoggedIn() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                if (it) {
                    interactor.preloadActions()
                }
            }

    /**
     * The seen flag is set in doOnNext before the login check runs. The onboarding therefore shows
     * only while hasShownNewHomeTabOnboarding reports false, and not again once it reports true.
     */
    private fun showExistingUserOnboarding(events: Observable<UiEvent>): Disposable =
        events
            .ofType(HomeUiEvents.OnViewCreated::class.java)
            .subscribeOn(Schedulers.io())
            .filter { !interactor.hasShownNewHomeTabOnboarding() }
            .doOnNext { interactor.setHasSeenNewHomeTabOnboarding() }
            .map { interactor.isUserLoggedIn() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                if (it) { // logged-in users get the two-step onboarding
                    view?.showTwoStepCurrentUserOnboarding()
                } else {
                    view?.showOneStepCurrentUserOnboarding()
                }
            }
}
