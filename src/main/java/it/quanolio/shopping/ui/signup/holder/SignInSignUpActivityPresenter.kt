/*
 * Wires the sign-in/sign-up holder screen's reactive streams when a view attaches. View UI events
 * drive closing and flow setup, and the view's OnNextEvent items are pushed into the manager's
 * signInEvents. The presenter also reads signInEvents for step-completion and missing-phone-number
 * events. A completed step on the last page asks the interactor about demographics and routes
 * onward, while earlier pages just scroll forward.
 */
package it.quanolio.shopping.ui.signup.holder

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.disposables.Disposable

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.signup.ISignInSignUpManager
import it.quanolio.shopping.ui.signup.SignUpEvent
import it.quanolio.shopping.util.observeOnUi
import it.quanolio.shopping.util.subscribeOnIo

class SignInSignUpActivityPresenter :
    BaseRxPresenter<SignInSignUpActivityContract.View, SignInSignUpActivityContract.Interactor, SignInSignUpActivityContract.Routing>(), org.koin.core.component.KoinComponent {

    // Resolved lazily from the Koin root scope
    private val signInSignUpManager: ISignInSignUpManager by lazy<ISignInSignUpManager> {
        getKoin().get<ISignInSignUpManager>()
    }

    /**
     * Turns each CloseActivityEvent from the view into back navigation on the UI thread; a null
     * event stream yields a null Disposable.
     */
    private fun createCloseActivityDisposable(events: Observable<UiEvent>?): Disposable? =
        events
            ?.ofType(SignInSignUpEvent.CloseActivityEvent::class.java)
            ?.subscribeOnIo()
            ?.observeOnUi()
            ?.subscribe({ getRouting().handleBackNavigation() }, { e -> timber.log.Timber.e(e) })

    /**
     * Branch order matters: Facebook keys are handled before the sign-up check, and any other key
     * falls back to the sign-in flow.
     */
    private fun createFlowConfigDisposable(events: Observable<UiEvent>?): Disposable? =
        events
            ?.ofType(SignInSignUpEvent.FlowConfigEvent::class.java)
            ?.subscribe({ event ->
                when {
                    // Example: key "Facebook" with hasPhoneNumber false skips this branch and
                    // takes the next one.
                    event.isFacebook && event.hasPhoneNumber -> view?.setupFacebookSignInFlowHasPhoneNumber()
                    event.isFacebook && !event.hasPhoneNumber -> view?.setupFacebookSignInFlowNoPhoneNumber()
                    event.key == "signUp" -> view?.setupSingUpFlow()
                    else -> view?.setupSingInFlow()
                }
            }, { e -> timber.log.Timber.e(e) })


    /**
     * Asks the view to collect a phone number whenever the manager's stream reports a
     * NoPhoneNumberEvent.
     */
    private fun createNoPhoneNumberDisposable(): Disposable =
        signInSignUpManager.signInEvents
            .ofType(SignUpEvent.NoPhoneNumberEvent::class.java)
            .subscribe({ view?.addPhoneNumber() }, { e -> timber.log.Timber.e(e) })

    /**
     * Forwards the view's OnNextEvent items into signInEvents, which is used here as an observer;
     * subscribing with an observer returns Unit, so nothing goes to addSubscription.
     */
    private fun createOnNextEventSubscription(events: Observable<UiEvent>?): Unit? =
        events?.ofType(SignUpEvent.OnNextEvent::class.java)?.subscribeOn(io.reactivex.schedulers.Schedulers.io())?.subscribe(signInSignUpManager.signInEvents)

    /**
     * Only a step whose page equals the view's lastPage triggers the demographics check and emits
     * (true, showDemographics); any other page emits (false, false). With lastPage 3, key.page 1
     * scrolls on while key.page 3 routes onward.
     */
    private fun createStepCompleteEventDisposable(): Disposable =
        signInSignUpManager.signInEvents
            .ofType(SignUpEvent.StepCompletedEvent::class.java)
            .map { it.key }
            .flatMapMaybe { key ->
                if (view?.lastPage == key.page)
                    // A failed check is logged and turned into an empty Maybe, so that step emits
                    // nothing and the outer stream keeps running.
                    getInteractor().checkDemographics().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .map { showDemographics -> Pair(true, showDemographics) }
                        .doOnError { e -> timber.log.Timber.e(e) }
                        .toMaybe()
                        .onErrorComplete()
                else
                    Maybe.just(Pair(false, false))
            }
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ (continueProcessing, showDemographics) ->
                if (continueProcessing) {
                    // Logged before proceedToActivity, which finishes the current activity on both
                    // of its paths.
                    getInteractor().logLoggedIn()
                    getRouting().proceedToActivity(showDemographics)
                } else {
                    view?.scrollToNextPage()
                }
            }, { e -> timber.log.Timber.e(e) })


    /**
     * The lazy manager is first resolved by createStepCompleteEventDisposable, since the two
     * earlier subscriptions do not touch it.
     */
    override fun attachView(view: SignInSignUpActivityContract.View?) {
        super.attachView(view)
        addSubscription(createCloseActivityDisposable(view?.uiEvents))
        addSubscription(createFlowConfigDisposable(view?.uiEvents))
        addSubscription(createStepCompleteEventDisposable())
        addSubscription(createNoPhoneNumberDisposable())
        createOnNextEventSubscription(view?.uiEvents)
    }

    override fun createInteractor(): SignInSignUpActivityContract.Interactor = SignInSignUpActivityContract.Module.interactor()

    override fun createRouting(): SignInSignUpActivityContract.Routing = SignInSignUpActivityContract.Module.routing()
}
