/*
 * Runs a dialog that edits a single profile field, deserialized from a JSON string, and saves it
 * through the interactor. All four handlers share the view's one uiEvents stream and split it by
 * event type. Value changes are checked first. Only values that pass replace the held field, and
 * the save button follows the result. A save click merges three timers with the update request
 * into states that the view shows until success or error arrives. attachView must run before any
 * event can be handled, because it creates every subscription.
 */
package it.quanolio.shopping.ui.home.check_in.actions.completeprofile

import androidx.annotation.NonNull
import com.google.gson.Gson
import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.subscribeSafe
import java.util.concurrent.TimeUnit
import kotlin.collections.first
import kotlin.collections.listOf
import org.koin.core.component.KoinComponent

class CompleteProfilePresenter(serializedField: String, private val screenEnum: AnalyticsEvent.ScreenEnum) :
    BaseRxPresenter<CompleteProfileContract.View, CompleteProfileContract.Interactor, CompleteProfileContract.Routing>(),
    KoinComponent {

    companion object {
        /**
         * Milliseconds until the view switches to the long-loading message while the request is
         * still pending.
         */
        const val MAX_EXPECTED_REQUEST_DURATION = 8_000L
        /**
         * Milliseconds before the loading indicator appears, so a request that returns sooner
         * never shows it.
         */
        const val LOADING_DELAY = 500L

        /**
         * Milliseconds after which an Error state ends the attempt even if the request has not
         * returned.
         */
        const val SCANNING_TERMINATION_THRESHOLD = 20_000L
    }

    // Resolved lazily from the Koin root scope
    private val gson: Gson by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(Gson::class, null, null) as Gson
    }
    /**
     * Built at construction, which forces the lazy Gson lookup. Later it is replaced by copies
     * holding each valid value, and it is sent whole on save.
     */
    private var dynamicField: DynamicField = gson.fromJson(serializedField, DynamicField::class.java)

    private fun handleValueChange(view: Observable<CompleteProfileEvent>): Disposable {
        return view
                .ofType<CompleteProfileEvent.ValueChange>()
                .filter { newValue ->
                    validateField(newValue, { error ->
                        this.view?.disableSaveButton()
                        this.view?.showFieldValidationError(error)
                    }, {
                        this.view?.enableSaveButton()
                        this.view?.hideFieldValidationError()
                    })
                }
                .subscribeSafe {
                    // Only validated values get here. After an invalid change the field keeps the
                    // last valid value, but saving stays disabled.
                    dynamicField = dynamicField.copy(value = it.newValue)
                }
    }

    /**
     * Only the first interactor error is shown. The check uses the current field, meaning the last
     * valid value, as context.
     */
    private fun validateField(change: CompleteProfileEvent.ValueChange, onError: (String) -> Unit, onSuccess: () -> Unit): Boolean {
        val validationErrors = interactor.getFieldValidationErrors(change.newValue, dynamicField)

        return if (validationErrors.isNotEmpty()) {
            onError(validationErrors.first())
            false
        } else {
            onSuccess()
            true
        }
    }

    sealed class UpdatingProfileState {
        data class Success(val message: String) : UpdatingProfileState()
        object Error : UpdatingProfileState()
        object LongerLoading : UpdatingProfileState()
        object Loading : UpdatingProfileState()
    }

    /**
     * Example with a 10-second request: Loading is shown at 0.8 s, LongerLoading at 8.3 s and
     * Success at 10.3 s. Every state is shifted by the 300 ms delay. firstElement then completes
     * and disposes the 20 s timer. A request slower than 20 s ends with Error and is disposed
     * instead.
     */
    private fun startUpdatingProfile(): Completable {
        val validFieldStream = interactor.updateSingleDemographic(dynamicField)
        val updateTimer = Observable.timer(LOADING_DELAY, TimeUnit.MILLISECONDS).map { UpdatingProfileState.Loading }
        val longerUpdateTimer = Observable.timer(MAX_EXPECTED_REQUEST_DURATION, TimeUnit.MILLISECONDS).map { UpdatingProfileState.LongerLoading }
        val terminateScanTimer = Observable.timer(SCANNING_TERMINATION_THRESHOLD, TimeUnit.MILLISECONDS).map { UpdatingProfileState.Error }

        return Observable.merge(updateTimer, longerUpdateTimer, terminateScanTimer, validFieldStream
                .subscribeOn(Schedulers.io())
                .doOnSuccess {
                    // Runs on an io thread before the guest is saved on the main thread.
                    interactor.logEarnedPoints(it.amount, it.guest.balance.toInt())
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { interactor.saveUpdatedGuest(it.guest) }
                .observeOn(Schedulers.io())
                .map<UpdatingProfileState> { UpdatingProfileState.Success(it.message) }
                .onErrorResumeNext { Single.just(UpdatingProfileState.Error) } // A failure of updating, the UI is not interested in the error
                .toObservable())
                .subscribeOn(Schedulers.io())
                .delay(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view?.hideCardContainer() }
                .doOnNext {
                    // Every state updates the view, including Loading and LongerLoading, which the
                    // filter below then drops.
                    when (it) {
                        is UpdatingProfileState.Loading -> view?.showUpdatingLoading()
                        is UpdatingProfileState.LongerLoading -> view?.showUpdatingLongLoading()
                        is UpdatingProfileState.Error -> view?.showUpdatingError()
                        is UpdatingProfileState.Success -> view?.showUpdatingSuccess(it.message)
                    }
                }
                .filter { it is UpdatingProfileState.Success || it is UpdatingProfileState.Error } // When the success state arrives, means we have finished updating, when the error state arrives means we have encountered an expected error
                .firstElement()
                .ignoreElement()
    }

    private fun updateDemographics(view: Observable<CompleteProfileEvent>): Disposable {
        return view
                .ofType<CompleteProfileEvent.SaveClicked>()
                .subscribeOn(Schedulers.io())
                .flatMapCompletable { startUpdatingProfile() }
                .subscribeSafe()
    }

    /**
     * Hides the status UI, then shows the card again after 300 ms so the field can be edited and
     * saved again.
     */
    private fun tryAgain(view: Observable<CompleteProfileEvent>): Disposable {
        return view
                .ofType<CompleteProfileEvent.TryAgainClicked>()
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnNext { this.view?.hideStatusUI() }
                .flatMapCompletable {
                    Completable.timer(300, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnComplete {
                                this@CompleteProfilePresenter.view?.showCardContainer()
                            }
                }
                .subscribeSafe()
    }

    private fun backToActions(view: Observable<CompleteProfileEvent>): Disposable {
        return view
                .ofType<CompleteProfileEvent.BackToActionsClicked>()
                .subscribeOn(Schedulers.io())
                .subscribeSafe {
                    // The dialog is dismissed first, then the routing shows the actions modal for
                    // the same screen.
                    this.view?.dismissDialog()
                    routing.backToActions(screenEnum)
                }
    }

    override fun attachView(view: CompleteProfileContract.View) {
        super.attachView(view)
        // Saving stays disabled until a valid change arrives.
        view.disableSaveButton()
        view.showDynamicField(dynamicField)

        // Each disposable is handed to the base presenter, which owns its lifetime.
        listOf(
                handleValueChange(view.uiEvents),
                updateDemographics(view.uiEvents),
                tryAgain(view.uiEvents),
                backToActions(view.uiEvents)
        ).forEach { addSubscription(it) }
    }

    @NonNull
    override fun createInteractor(): CompleteProfileContract.Interactor {
        return CompleteProfileContract.Module.interactor()
    }

    @NonNull
    override fun createRouting(): CompleteProfileContract.Routing {
        return CompleteProfileContract.Module.routing()
    }
}
