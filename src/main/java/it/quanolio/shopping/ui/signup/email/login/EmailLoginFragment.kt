/*
 * Runs the email-and-password login step of a sign-up flow. When the shared manager emits a next
 * event for this fragment's step key, the fields are read and checked, and a verify request is
 * sent on the IO scheduler. Each request becomes a stream of loading, success or error states.
 * These are observed on the main thread and drive a progress dialog, alerts and events pushed back
 * through the manager. Subscriptions are held in a composite disposable that is cleared when the
 * view is destroyed.
 */
package it.quanolio.shopping.ui.signup.email.login

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment

import io.reactivex.disposables.CompositeDisposable

import it.quanolio.androidsdk.models.auth.VerifyRequestInput
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.errors.AlertDialogFacade
import it.quanolio.shopping.ui.signup.ISignInSignUpManager
import it.quanolio.shopping.ui.signup.SignUpEvent
import it.quanolio.shopping.ui.signup.WebViewForgotPassword
import it.quanolio.shopping.ui.signup.holder.StepKey
import it.quanolio.shopping.util.exceptions.getStatus
import it.quanolio.shopping.util.exceptions.ResponseStatus

import org.koin.android.ext.android.inject

import retrofit2.HttpException

import java.net.SocketTimeoutException
import java.net.UnknownHostException

class EmailLoginFragment : Fragment() {

    private lateinit var emailText: EditText
    private lateinit var passwordText: EditText
    private lateinit var tvForgotPassword: TextView

    /**
     * Lazy, so the dialog is built on first use, once the fragment has a context.
     */
    private val loadingDialog: ProgressDialog by lazy { ProgressDialog(this.context) }

    /**
     * Trimmed copies written by validate(); the request and the manager read these fields, so
     * validate must run before either uses them.
     */
    private var email: String = ""
    private var password = ""

    /**
     * The cast throws if the arguments lack the key, so the fragment must be built through
     * create().
     */
    private val stepKey: StepKey by lazy { arguments?.getSerializable(STEP_KEY) as StepKey }

    private val manager: ISignInSignUpManager by inject()

    private val api: IQuanolioApi by inject()

    private val compositeDisposable = CompositeDisposable()


    /**
     *  Hide Waiting Dialog
     */
    private fun hideLoadingMessage() {
        this.loadingDialog.dismiss()
    }


    /**
     *  Init views
     */
    private fun initViews(view: View) {
        this.emailText = view.findViewById(R.id.email_login_email)
        this.passwordText = view.findViewById(R.id.email_login_password)
        this.tvForgotPassword = view.findViewById(R.id.email_forgot_password_button)
    }

    /**
     *  Handle API error response
     *
     * @param e - HttpException
     */
    private fun setHttpErrorState(e: HttpException) {
        // A validation error is not shown as a failure: the credentials are handed to the manager
        // and the flow moves to the missing-phone-number step.
        when (e.getStatus()) {
            ResponseStatus.VALIDATION_ERROR -> {
                this.manager.email = this.email
                this.manager.password = this.password
                this.manager.signInEvents.onNext(SignUpEvent.NoPhoneNumberEvent)
            }
            ResponseStatus.AUTH_ERROR, ResponseStatus.FORBIDDEN_ERROR -> AlertDialogFacade.showAlert(
                this.requireContext(),
                getString(R.string.sign_in_error),
                getString(R.string.invalid_credentials)
            )
            ResponseStatus.SERVER_ERROR -> AlertDialogFacade.showAlert(
                this.requireContext(),
                getString(R.string.sign_in_error),
                getString(R.string.error_server_try_again)
            )
            ResponseStatus.SUCCESS -> timber.log.Timber.d("success")
            else -> AlertDialogFacade.showAlert(
                this.requireContext(),
                getString(R.string.error_occurred),
                getString(R.string.error_connection_try_again)
            )
        }
    }

    /**
     *  Handle UI change
     *
     * @param state - state to change to
     */
    private fun setUiState(state: EmailLoginState) {
        when (state) {
            is EmailLoginState.SuccessState -> {
                // Only the loading state shows the dialog; both success and error hide it before
                // acting.
                this.hideLoadingMessage()
                this.manager.email = this.email
                this.manager.password = this.password
                // The sentTo value from the verify response is kept for the next step.
                this.manager.lastDigitsOfThePhoneNumber = state.verifyRequestResponse.sentTo
                // Tells the manager this fragment's step is done, keyed by its own step key.
                this.manager.signInEvents.onNext(SignUpEvent.StepCompletedEvent(this.stepKey))
            }
            is EmailLoginState.ErrorState -> {
                this.hideLoadingMessage()
                // Unknown host and timeout get the internet alert, HTTP errors are sorted by
                // status, and anything else gets the generic connection message.
                when (state.err) {
                    is HttpException -> this.setHttpErrorState(state.err)
                    is UnknownHostException -> AlertDialogFacade.showInternetErrorAlert(this.requireContext())
                    is SocketTimeoutException -> AlertDialogFacade.showInternetErrorAlert(this.requireContext())
                    else -> AlertDialogFacade.showAlert(
                        this.requireContext(),
                        getString(R.string.error_occurred),
                        getString(R.string.error_connection_try_again)
                    )
                }
            }
            is EmailLoginState.LoadingState -> this.showLoadingMessage()
        }
    }

    /**
     *  Show Waiting Dialog
     */
    private fun showLoadingMessage() {
        this.loadingDialog.setMessage(getString(R.string.waiting_on_a_response))
        this.loadingDialog.show()
    }

    /**
     *  Email and password validation
     *
     * @return valid/invalid result
     */
    private fun validate(): Boolean {
        var valid = true

        this.email = this.emailText.text.toString().trim { it <= ' ' }
        this.password = this.passwordText.text.toString().trim { it <= ' ' }

        when {
            // The length check already covers empty input; a 7-character password fails and an
            // 8-character one passes.
            this.password.isEmpty() || this.password.length < 8 -> {
                this.passwordText.error =
                    String.format(resources.getString(R.string.min_length), 8)
                this.passwordText.isFocusableInTouchMode = true
                this.passwordText.requestFocus()
                valid = false
            }
            else -> this.passwordText.error = null
        }

        when {
            // Email is checked after password, so when both fail both errors are set but focus
            // ends on the email field, the last to request it.
            this.email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(this.email).matches() -> {
                this.emailText.error = getString(R.string.invalid_email)
                this.emailText.isFocusableInTouchMode = true
                this.emailText.requestFocus()
                valid = false
            }
            else -> this.emailText.error = null
        }

        // Both fields are always checked, so the user sees every error at once.
        return valid
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.fragment_email_login, container, false)
        this.initViews(view)
        return view
    }

    override fun onDestroyView() {
        // clear rather than dispose, so the same container can take the new subscription made if
        // the view is created again.
        compositeDisposable.clear()
        super.onDestroyView()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /**
         * Forgot password button
         */
        this.tvForgotPassword.setOnClickListener {
            val intent = Intent(context, WebViewForgotPassword::class.java)
            startActivity(intent)
        }

        // Each manager event for this step is validated, turned into a request input, sent, and
        // mapped to UI states.
        this.compositeDisposable.add(this.manager.onNextEvent()
            .filter { it.stepKey == this.stepKey }
            .filter { _ -> this.validate() }
            .map {
                val verifyLoginInput = VerifyRequestInput()
                verifyLoginInput.setEmail(this.email)
                verifyLoginInput.setPassword(this.password)

                verifyLoginInput
            }
            .flatMap {
                // Each accepted event starts its own request; LoadingState is emitted first, and
                // onErrorReturn turns a failure into ErrorState so the outer stream keeps running.
                this.api.verifyPostSingle(it)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .toObservable()
                    .map { verifyRequestResponse -> EmailLoginState.SuccessState(verifyRequestResponse) as EmailLoginState }
                    .startWith(EmailLoginState.LoadingState)
                    .onErrorReturn { err -> EmailLoginState.ErrorState(err) }
            }
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { state ->
                    this.setUiState(state)
                }, { error -> throw Throwable(error) }
            )
        )
    }

    companion object {

        private const val STEP_KEY = "step_key"

        /**
         * Stores the step key in the arguments bundle so that stepKey can read it back lazily.
         */
        fun create(stepKey: StepKey): EmailLoginFragment {
            val div = EmailLoginFragment()
            val bundle = Bundle()
            bundle.putSerializable(STEP_KEY, stepKey)
            div.arguments = bundle
            return div
        }
    }
}
