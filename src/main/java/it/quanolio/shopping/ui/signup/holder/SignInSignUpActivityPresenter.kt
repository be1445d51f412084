package it.quanolio.shopping.ui.signup.holder

import com.mateuszkoslacz.moviper.base.presenter.a_2

import e6.b

import io.reactivex.p_2
import io.reactivex.y_2

import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.signup.ISignInSignUpManager
import it.quanolio.shopping.ui.signup.SignUpEvent
import it.quanolio.shopping.util.observeOnUi
import it.quanolio.shopping.util.subscribeOnIo

class SignInSignUpActivityPresenter :
    a_2<SignInSignUpActivityContract.View, SignInSignUpActivityContract.Interactor, SignInSignUpActivityContract.Routing>(), ka.a_2 {

    // Resolved lazily from the Koin root scope
    private val signInSignUpManager: ISignInSignUpManager by lazy<ISignInSignUpManager> {
        getKoin().d().i().g(ISignInSignUpManager::class, null, null)
    }

    private fun createCloseActivityDisposable(events: p_2<UiEvent>?): b? =
        events
            ?.ofType(SignInSignUpEvent.CloseActivityEvent::class.java)
            ?.subscribeOnIo()
            ?.observeOnUi()
            ?.subscribe({ getRouting_2().handleBackNavigation() }, { e -> jb.a_2.c(e) })

    private fun createFlowConfigDisposable(events: p_2<UiEvent>?): b? =
        events
            ?.ofType(SignInSignUpEvent.FlowConfigEvent::class.java)
            ?.subscribe({ event ->
                when {
                    // Facebook keys are matched first. Any key other than "Facebook" or "signUp"
                    // falls through to the sign-in flow.
                    event.isFacebook && event.hasPhoneNumber -> view?.setupFacebookSignInFlowHasPhoneNumber()
                    event.isFacebook && !event.hasPhoneNumber -> view?.setupFacebookSignInFlowNoPhoneNumber()
                    event.key == "signUp" -> view?.setupSingUpFlow()
                    else -> view?.setupSingInFlow()
                }
            }, { e -> jb.a_2.c(e) })


    private fun createNoPhoneNumberDisposable(): b =
        signInSignUpManager.signInEvents
            .ofType(SignUpEvent.NoPhoneNumberEvent::class.java)
            .subscribe({ view?.addPhoneNumber() }, { e -> jb.a_2.c(e) })

    private fun createOnNextEventSubscription(events: p_2<UiEvent>?): Unit? =
        events?.ofType(SignUpEvent.OnNextEvent::class.java)?.subscribeOn(a7.a_2.b())?.subscribe(signInSignUpManager.signInEvents)

    /**
     * A completed step on the view's last page ends the flow: demographics are checked, the login
     * is logged, then routing runs. A step on any earlier page only scrolls to the next page.
     */
    private fun createStepCompleteEventDisposable(): b =
        signInSignUpManager.signInEvents
            .ofType(SignUpEvent.StepCompletedEvent::class.java)
            .map { it.key }
            .flatMapSingle { key ->
                if (view?.lastPage == key.page)
                    // True marks the last-page case, so the subscriber can tell it apart from the
                    // (false, false) earlier-page result.
                    getInteractor_2().checkDemographics().F(a7.a_2.b())
                        .v { showDemographics -> Pair(true, showDemographics) }
                else
                    y_2.u(Pair(false, false))
            }
            .observeOn(d6.a_2.a())
            .subscribe({ (continueProcessing, showDemographics) ->
                if (continueProcessing) {
                    getInteractor_2().logLoggedIn()
                    getRouting_2().proceedToActivity(showDemographics)
                } else {
                    view?.scrollToNextPage()
                }
            }, { e -> jb.a_2.c(e) })


    /**
     * The helpers that read the view's events return null when the view or its uiEvents is null.
     */
    override fun attachView(view: SignInSignUpActivityContract.View?) {
        super.attachView(view)
        addSubscription(createCloseActivityDisposable(view?.uiEvents))
        addSubscription(createFlowConfigDisposable(view?.uiEvents))
        addSubscription(createStepCompleteEventDisposable())
        addSubscription(createNoPhoneNumberDisposable())
        // Forwards the view's OnNextEvent into the manager's signInEvents, which the
        // step-completed and no-phone-number streams read.
        createOnNextEventSubscription(view?.uiEvents)
    }

    override fun createInteractor(): SignInSignUpActivityContract.Interactor = SignInSignUpActivityContract.Module.interactor()

    override fun createRouting(): SignInSignUpActivityContract.Routing = SignInSignUpActivityContract.Module.routing()
}
