/*
 * Drives a paged demographics questionnaire, reacting to the view's UI event stream and steering
 * the view, the interactor and routing. attachView subscribes one chain per event type and keeps
 * each subscription. OnCreateCalled loads the field list into currentDynamicFields, and
 * value-change events collect the user's edits in updatedProperties. On the last page,
 * makeUpdatedDemographics lays those edits over the loaded values, the result is sent and the
 * guest is updated before routing onward. The merge can only fill in unedited fields after the
 * load has finished.
 */
package it.quanolio.shopping.ui.demographics.view.activity

import androidx.annotation.VisibleForTesting
import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.api.model.demographics.isRequired
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.ProfileUiEvent
import it.quanolio.shopping.util.observeOnUi
import it.quanolio.shopping.util.subscribeOnIo
import it.quanolio.shopping.util.subscribeSafe

internal class DemographicsPresenter : BaseRxPresenter<DemographicsContract.View, DemographicsContract.Interactor, DemographicsContract.Routing>() {

    /**
     * Holds only the keys the user edited, with the latest value for each. A skipped question
     * removes its key here.
     */
    @VisibleForTesting
    val updatedProperties = mutableMapOf<String, String>()
    /**
     * Replaced on each OnCreateCalled load; it supplies values for fields the user never touched.
     */
    private var currentDynamicFields: List<DynamicField> = emptyList()

    /**
     * Every chain starts from view?.uiEvents, so with a null view each builder yields null rather
     * than a subscription.
     */
    override fun attachView(view: DemographicsContract.View?) {
        super.attachView(view)
        listOf(
            onCreateCalled(view?.uiEvents),
            inputValueChanged(view?.uiEvents),
            lastStepNextClicked(view?.uiEvents),
            nextClicked(view?.uiEvents),
            skipClicked(view?.uiEvents),
            dialogSkipDemographicsClicked(view?.uiEvents),
            closeWithoutSavingClicked(view?.uiEvents),
            backNavigationClicked(view?.uiEvents),
            tabSelected(view?.uiEvents),
            logOutClicked(view?.uiEvents)
        ).forEach(this::addSubscription)
    }

    private fun logOutClicked(uiEvent: Observable<UiEvent>?) = uiEvent?.ofType(DemographicsEvent.LogOutClicked::class.java)
        ?.subscribeSafe { getRouting().logOut() }

    /**
     * A true result hides the skip button; false, or no bound view, shows it.
     */
    private fun tabSelected(uiEvent: Observable<UiEvent>?) = uiEvent?.ofType(DemographicsEvent.TabSelected::class.java)
        ?.map { it.position }
        ?.map { view?.isRequiredFieldAtPosition(it) }
        ?.subscribeSafe { isOptional ->
            if (isOptional == true) view?.hideSkipButton() else view?.showSkipButton()
        }

    private fun backNavigationClicked(uiEvent: Observable<UiEvent>?) = uiEvent?.ofType(DemographicsEvent.BackNavigationClicked::class.java)
        ?.subscribeOn(io.reactivex.schedulers.Schedulers.io())
        ?.subscribe({
            view?.let {
                // Required fields on the form lead to the logout dialog, otherwise to the close
                // dialog.
                if (it.hasRequiredFields()) {
                    it.displayLogoutDialog()
                } else {
                    it.displayCloseDialog()
                }
            }
        }, { timber.log.Timber.e(it) })

    private fun closeWithoutSavingClicked(uiEvent: Observable<UiEvent>?) = uiEvent?.ofType(DemographicsEvent.CloseWithoutSavingClicked::class.java)
        ?.doOnNext { interactor.logDemographicsClosedEvent() }
        ?.subscribeOn(io.reactivex.schedulers.Schedulers.io())
        ?.subscribe({ routing.proceedToActivity() }, { timber.log.Timber.e(it) })

    private fun dialogSkipDemographicsClicked(uiEvent: Observable<UiEvent>?) = uiEvent?.ofType(DemographicsEvent.DialogSkipClicked::class.java)
        ?.doOnNext { interactor.logDemographicsDoItLaterEvent() }
        ?.subscribeOnIo()
        ?.subscribe({
            routing.proceedToActivity()
        }, { timber.log.Timber.e(it) })

    /**
     * Dropping the edit makes the merge fall back to the loaded value for that key. On the last
     * page the merged map is sent and the guest updated; doOnEvent fires on success or failure, so
     * routing happens either way, while logGuestUpdated runs only on success.
     */
    private fun skipClicked(uiEvent: Observable<UiEvent>?) = uiEvent?.ofType(DemographicsEvent.SkipClicked::class.java)
        ?.doOnNext { updatedProperties.remove(it.key) }
        ?.doOnNext { interactor.logDemographicsSkipQuestionEvent(it.key) }
        ?.flatMapSingle { clicked ->
            handleNextTabEvent(clicked.currentPosition) {
                interactor.sendDynamicDemographics(makeUpdatedDemographics())
                    .flatMap { interactor.updateGuest().subscribeOn(io.reactivex.schedulers.Schedulers.io()) }
                    .doOnEvent { _, error ->
                        if (error == null) interactor.logGuestUpdated()
                        routing.proceedToActivity()
                    }
            }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
        }
        ?.subscribeOnIo()
        ?.observeOnUi()
        ?.subscribe({
            timber.log.Timber.i("Skip page")
        }, { timber.log.Timber.e(it) })

    /**
     * The Single returned by handleNextTabEvent is not subscribed here, so only the scroll side
     * effect matters and nothing is sent on the last page.
     */
    private fun nextClicked(uiEvent: Observable<UiEvent>?) = uiEvent?.ofType(DemographicsEvent.NextClicked::class.java)
        ?.map { it.currentPosition }
        ?.doOnNext { handleNextTabEvent(it) }
        ?.subscribeOnIo()
        ?.observeOnUi()
        ?.subscribe({
            timber.log.Timber.i("Next page")
        }, { timber.log.Timber.e(it) })

    // Scrolls to the next page, or runs functionOnLastIndex when already on the last one.
    private fun handleNextTabEvent(
        position: Int,
        functionOnLastIndex: () -> Single<Unit> = { Single.just(Unit) }
    ) = if (position < (view?.adapterItemCount?.minus(1) ?: -1)) {
        // Example: adapterItemCount 4 gives last index 3, so positions 0 to 2 scroll and 3 runs
        // functionOnLastIndex. With no view the limit is -1, so every position takes the last-page
        // branch.
        view?.scrollToNextPage()
        Single.just(Unit)
    } else {
        functionOnLastIndex()
    }

    /**
     * With edits, the merged map is sent before the guest update, and any failure of either step
     * is wrapped in a ValidationError carrying updatedProperties. Without edits only the guest
     * update runs.
     */
    private fun lastStepNextClicked(uiEvent: Observable<UiEvent>?) = uiEvent?.ofType(DemographicsEvent.LastStepNextClicked::class.java)
        ?.flatMapSingle {
            if (updatedProperties.isNotEmpty()) {
                interactor.sendDynamicDemographics(makeUpdatedDemographics())
                    .flatMap { interactor.updateGuest().subscribeOn(io.reactivex.schedulers.Schedulers.io()) }
                    .onErrorResumeNext { throwable: Throwable ->
                        Single.error<Unit>(ValidationError(throwable, updatedProperties))
                    }
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            } else {
                interactor.updateGuest().subscribeOn(io.reactivex.schedulers.Schedulers.io())
            }
        }
        ?.observeOnUi()
        ?.retryWhen { thr: Observable<Throwable> ->
            thr.map { it: Throwable ->
                timber.log.Timber.e(it)
                // Each error is logged and mapped to a retry, so later clicks are still handled.
                // An error with a key scrolls to that field, and anything else leaves the screen.
                // The key reads the error body, which can be read once.
                val key = if (it is ValidationError) it.key else ""
                if (key.isNotEmpty()) {
                    view?.scrollToKey(key)
                } else {
                    routing.proceedToActivity()
                }
            }
        }
        ?.subscribe({
            // Reached only when the send and update succeed.
            routing.proceedToActivity()
            interactor.logGuestUpdated()
        }, { timber.log.Timber.e(it) })

    /**
     * Each OnCreateCalled triggers a fresh load; the fields are stored before switching to the UI
     * thread so a later merge sees them.
     */
    private fun onCreateCalled(uiEvent: Observable<UiEvent>?) = uiEvent?.ofType(DemographicsEvent.OnCreateCalled::class.java)
        ?.flatMapSingle {
            interactor.getDynamicDemographics().subscribeOn(io.reactivex.schedulers.Schedulers.io())
        }
        ?.doOnNext { currentDynamicFields = it }
        ?.observeOnUi()
        ?.subscribe({
            // If any field is required, setupToolbar receives false.
            val isNotOpt = it.any(DynamicField::isRequired)
            view?.setupToolbar(!isNotOpt)
            view?.setupDemographicsPages(it)
            // The bottom sheet appears only with several pages and no required field; a single
            // page hides navigation whatever its fields.
            if (it.size > 1) {
                if (!isNotOpt) {
                    view?.showBottomSheetDialog()
                }
            } else {
                view?.hideNavigation()
            }
        }, { timber.log.Timber.e(it) })

    private fun inputValueChanged(uiEvent: Observable<UiEvent>?) = uiEvent
        ?.ofType(ProfileUiEvent.ValueChange.Demographics::class.java)
        ?.subscribeOnIo()
        ?.observeOnUi()
        ?.subscribe({
            // A later event for the same key overwrites the earlier value.
            updatedProperties[it.key] = it.value
        }, { timber.log.Timber.e(it) })

    /**
     * Edits come first, then each loaded field without an edit adds its own value, with null
     * turned into an empty string. Example: edits {age=30} and fields age=25, city=null give
     * {age=30, city=}.
     */
    internal fun makeUpdatedDemographics() =
        mutableMapOf<String, String>().apply {
            putAll(updatedProperties)

            currentDynamicFields.forEach {
                if (!updatedProperties.containsKey(it.key)) {
                    put(it.key, it.value ?: "")
                }
            }
        }

    override fun createInteractor(): DemographicsContract.Interactor = DemographicsContract.Module.interactor()

    override fun createRouting(): DemographicsContract.Routing = DemographicsContract.Module.routing()
}
