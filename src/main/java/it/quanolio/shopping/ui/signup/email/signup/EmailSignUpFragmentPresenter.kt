/*
 * Validates the email sign-up form each time the shared sign-up manager signals a next event for
 * this presenter's step. It then posts a Guest and drives the view through loading, success and
 * error states. The Rx chain reads the fields from the view, and for each failed check it shows an
 * error and drops the event. Only valid input reaches interactor.guestsPostSingle, on the io
 * scheduler. Results come back on the main thread to setState, which on success reports step
 * completion to signUpManager. The chain is built in attachView, and stepKey must be assigned
 * before the first event reaches the filter.
 */
package it.quanolio.shopping.ui.signup.email.signup

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.disposables.Disposable

import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.ui.signup.ISignInSignUpManager
import it.quanolio.shopping.ui.signup.SignUpEvent
import it.quanolio.shopping.ui.signup.holder.StepKey

import java.net.SocketTimeoutException

import retrofit2.HttpException

class EmailSignUpFragmentPresenter() : BaseRxPresenter<EmailSignUpFragmentContract.View, EmailSignUpFragmentContract.Interactor, EmailSignUpFragmentContract.Routing>(), org.koin.core.component.KoinComponent {

    // Resolved lazily from the Koin root scope
    private val signUpManager: ISignInSignUpManager by lazy {
        getKoin().get<ISignInSignUpManager>() as ISignInSignUpManager
    }
    private val storageManager: IStorageManager by lazy {
        getKoin().get<IStorageManager>() as IStorageManager
    }

    /**
     * Picks which step's next events this presenter reacts to, and which step it reports as
     * completed.
     */
    lateinit var stepKey: StepKey

    private fun createOnNextSubscription(): Disposable {
        // Blank fields get their errors all at once. After that each check stops at its first
        // failure: a valid email with password "abc1234" (7 chars) shows only the length error.
        return signUpManager.onNextEvent()
            .filter { event -> event.stepKey == stepKey }
            .map { Triple(view?.getEmail() ?: "", view?.getPassword() ?: "", view?.getRepeatPassword() ?: "") }
            .doOnNext { (email, password, repeatPassword) ->
                if (email.isBlank()) view?.showEmailBlankError()
                if (password.isBlank()) view?.showPasswordBlankError()
                if (repeatPassword.isBlank()) view?.showRepeatPasswordBlankError()
            }
            .filter { (email, password, repeatPassword) -> email.isBlank().not() && password.isBlank().not() && repeatPassword.isBlank().not() }
            .doOnNext { (email, _, _) -> if (interactor.verifyEmailPatter(email).not()) view?.showEmailNotValidError() }
            .filter { (email, _, _) -> interactor.verifyEmailPatter(email) }
            .doOnNext { (_, password, _) -> if (password.length < 8) view?.showPasswordLengthError() }
            .filter { (_, password, _) -> password.length >= 8 }
            .doOnNext { (_, password, repeatPassword) -> if (password.equals(repeatPassword).not()) view?.showPasswordsDontMatchError() }
            .filter { (_, password, repeatPassword) -> password.equals(repeatPassword) }
            .map { (email, password, _) ->
                Guest().let { guest ->
                    guest.email = email
                    guest.password = password
                    // The credentials are stored on signUpManager before the post and are cleared
                    // again in the error handler below if the post fails.
                    signUpManager.email = email
                    signUpManager.password = password
                    guest
                }
            }
            .flatMap { guest ->
                interactor.guestsPostSingle(guest)
                    .toObservable()
                    .map { EmailSignUpState.SuccessState as EmailSignUpState }
                    .startWith(EmailSignUpState.LoadingState)
                    .doOnError {
                        // Only a failed post resets the stored credentials. onErrorReturn then
                        // turns the error into ErrorState, so the outer stream keeps running for
                        // later events.
                        signUpManager.email = ""
                        signUpManager.password = ""
                    }
                    .onErrorReturn { EmailSignUpState.ErrorState(it) }
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            }
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ setState(it) }, { timber.log.Timber.e(it) })
    }

    /**
     * Maps each state to view calls. Success also emits StepCompletedEvent on
     * signUpManager.signInEvents with this stepKey.
     */
    private fun setState(state: EmailSignUpState) {
        when {
            state == EmailSignUpState.SuccessState -> {
                view?.hideLoading()
                signUpManager.signInEvents.onNext(SignUpEvent.StepCompletedEvent(stepKey))
            }
            state == EmailSignUpState.LoadingState -> view?.showLoading()
            state is EmailSignUpState.ErrorState -> {
                view?.hideLoading()
                // An HttpException shows the email-taken dialog and a timeout shows the generic
                // dialog. Any other error only hides loading.
                when (state.err) {
                    is HttpException -> view?.showEmailTakenErrorDialog()
                    is SocketTimeoutException -> view?.showGenericErrorDialog(state.err)
                }
            }
        }
    }

    override fun attachView(view: EmailSignUpFragmentContract.View?) {
        super.attachView(view)
        addSubscription(createOnNextSubscription())
    }

    override fun createInteractor(): EmailSignUpFragmentContract.Interactor = EmailSignUpFragmentContract.Module.interactor()
    override fun createRouting(): EmailSignUpFragmentContract.Routing = EmailSignUpFragmentContract.Module.routing()

}
