/*
 * Collects a phone number during sign-up, sends it to the verify endpoint and reports the result
 * to the shared sign-up manager. Nothing is sent until the manager's event stream emits an event
 * that carries this fragment's step key. Each such event builds a request from the manager's
 * credentials plus the typed number. The request runs on the io scheduler, and its Loading,
 * Success or Error states reach setState on the main thread. The country prefix is guessed from
 * the SIM and can be replaced from a picker dialog.
 */
package it.quanolio.shopping.ui.signup.phone.registration

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.androidsdk.models.auth.VerifyRequestInput
import it.quanolio.androidsdk.models.auth.VerifyRequestResponse
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.errors.AlertDialogFacade
import it.quanolio.shopping.ui.signup.ISignInSignUpManager
import it.quanolio.shopping.ui.signup.SignUpEvent
import it.quanolio.shopping.ui.signup.holder.SignInSignUpActivity
import it.quanolio.shopping.ui.signup.holder.StepKey
import it.quanolio.shopping.util.login_helper.UserCreationHelper
import it.quanolio.shopping.util.widgets.isDebug
import it.quanolio.shopping.util.widgets.onDone
import org.koin.android.ext.android.inject
import retrofit2.HttpException
import timber.log.Timber

class PhoneNumberRegistrationFragment : Fragment(), OnCountryCodeSelectedListener {

    companion object {
        private const val STEP_KEY = "step_key"

        /**
         * This is the only path that sets the step key; a fragment built any other way fails in
         * stepKey's cast on first use.
         */
        fun create(key: StepKey): PhoneNumberRegistrationFragment {
            val frag = PhoneNumberRegistrationFragment()
            val args = Bundle()
            args.putSerializable(STEP_KEY, key)
            frag.arguments = args
            return frag
        }
    }

    /**
     * Built on first use with the context of that moment, so it must not be touched before the
     * fragment is attached.
     */
    private val pdContactingServer: ProgressDialog by lazy { ProgressDialog(context) }
    private lateinit var tvCountryCodes: TextView
    private lateinit var edtPhoneNumber: EditText
    /**
     * Holds the subscription made in onViewCreated. It is cleared, not disposed, in onDestroyView,
     * so a recreated view can add a new one.
     */
    private val compositeDisposable = CompositeDisposable()

    private val stepKey: StepKey by lazy { arguments?.getSerializable(STEP_KEY) as StepKey }
    private lateinit var rlCountryCodes: RelativeLayout

    private val signUpManager: ISignInSignUpManager by inject()
    private val api: IQuanolioApi by inject()
    private val userCreationHelper: UserCreationHelper by inject()

    private fun createVerifyRequestInput(): VerifyRequestInput {
        val verifyRequestInput = VerifyRequestInput()
        // A blank token means an email and password sign-up. Otherwise only the token is sent, and
        // email and password are not set here.
        if (signUpManager.fbToken.isBlank()) {
            verifyRequestInput.email = signUpManager.email
            verifyRequestInput.password = signUpManager.password
        } else {
            verifyRequestInput.fbtoken = signUpManager.fbToken
        }
        // Plain concatenation with no formatting: prefix "+39" and typed "123456" give
        // "+39123456", and any spaces the user typed stay in.
        verifyRequestInput.phone = "${tvCountryCodes.text}${edtPhoneNumber.text}"
        // Kept for the code step, whose "send the code again" asks for the code to this number.
        signUpManager.phoneNumber = verifyRequestInput.phone
        return verifyRequestInput
    }

    private fun hideLoading() {
        pdContactingServer.dismiss()
    }

    private fun setState(state: PhoneNumberRegistrationState) {
        when (state) {
            PhoneNumberRegistrationState.LoadingState -> showLoading()
            is PhoneNumberRegistrationState.SuccessState -> {
                hideLoading()
                // sentTo is stored in the manager before the completion event is emitted.
                state.verifyRequestResponse.sentTo.let {
                    signUpManager.lastDigitsOfThePhoneNumber = it
                    signUpManager.signInEvents.onNext(SignUpEvent.StepCompletedEvent(stepKey))
                }
            }
            is PhoneNumberRegistrationState.ErrorState -> {
                hideLoading()
                val err = state.err
                // HTTP errors get the SMS-specific alert, which receives the exception; any other
                // failure, such as no connection, gets a fixed message.
                when (err) {
                    is HttpException -> {
                        AlertDialogFacade.showSmsSendingErrorAlert(requireActivity(), err)
                    }
                    else -> AlertDialogFacade.showAlert(requireContext(), getString(R.string.error_sending_sms), getString(R.string.error_sms_connection))
                }
            }
        }
    }

    private fun showDialog() {
        val dialog = CountryCodesDialogFragment.newInstance(this)
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog)
        dialog.show(childFragmentManager, null)
    }

    private fun showLoading() {
        pdContactingServer.setMessage(getString(R.string.sending_sms))
        pdContactingServer.show()
    }

    override fun onCountryCodeSelected(countryPrefix: String) {
        tvCountryCodes.text = countryPrefix
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_phone_number_registration, container, false)

        rlCountryCodes = view.findViewById(R.id.rl_country_codes)
        tvCountryCodes = view.findViewById(R.id.tv_country_codes)
        edtPhoneNumber = view.findViewById(R.id.et_phone_number)

        return view
    }

    /**
     * The subscription is cleared first so that no late Loading state can show the dialog again
     * after it is dismissed.
     */
    override fun onDestroyView() {
        compositeDisposable.clear()
        hideLoading()
        super.onDestroyView()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        edtPhoneNumber.requestFocusFromTouch()

        // Only events for this step pass. flatMap starts one request per event and does not cancel
        // an earlier one still in flight.
        compositeDisposable.add(signUpManager.onNextEvent()
            .filter { signInEvent -> signInEvent.stepKey == stepKey }
            .map { createVerifyRequestInput() }
            .flatMap {
                // startWith puts Loading ahead of the response so the dialog shows first.
                // onErrorReturn turns a failed call into ErrorState, so the outer stream stays
                // alive for the next attempt. The Timber handler only sees errors from outside
                // this inner chain.
                api.verifyPostSingle(it)
                    .toObservable()
                    .map<PhoneNumberRegistrationState> { phoneNumberRegistrationResponse: VerifyRequestResponse ->
                        PhoneNumberRegistrationState.SuccessState(
                            phoneNumberRegistrationResponse
                        )
                    }
                    .startWith(PhoneNumberRegistrationState.LoadingState)
                    .onErrorReturn { error: Throwable -> PhoneNumberRegistrationState.ErrorState(error) }
                    .subscribeOn(Schedulers.io())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ phoneNumberRegistrationState: PhoneNumberRegistrationState ->
                this.setState(phoneNumberRegistrationState)
            }, { throwable: Throwable ->
                Timber.e(
                    throwable
                )
            })
        )

        val telephonyManager = activity?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Uppercased for the region lookup; for example, "it" becomes "IT".
        val countryISO = telephonyManager.simCountryIso.uppercase()

        val countryCode = PhoneNumberUtil.createInstance(activity?.applicationContext).getCountryCodeForRegion(countryISO)
        // The lookup returns 0 for an unknown or empty region, such as when there is no SIM; the
        // layout's own prefix text is then kept.
        if (countryCode != 0) {
            tvCountryCodes.text = "+$countryCode"
        }

        rlCountryCodes.setOnClickListener { this.showDialog() }

        // The keyboard Done action calls pressNext only when the host is SignInSignUpActivity; in
        // any other activity it does nothing.
        edtPhoneNumber.onDone {
            val activity = activity
            if (activity is SignInSignUpActivity) activity.pressNext()
        }

        // Debug builds only: prefill a test phone number
        isDebug {
            // This runs last, so it overrides the prefix taken from the SIM.
            tvCountryCodes.text = "+32"
            edtPhoneNumber.setText(userCreationHelper.phoneNumber)
        }
    }
}
