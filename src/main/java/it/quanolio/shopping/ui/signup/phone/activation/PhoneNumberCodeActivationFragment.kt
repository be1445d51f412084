/*
 * Verifies the SMS activation code and completes sign-in for one step of the sign-up flow. A
 * sign-up event carrying this fragment's step key starts a login. The login sends the typed code
 * with either email and password or a Facebook token, and its result becomes a loading, success or
 * error state. On success, `fetchDataAndProceed` downloads the guest and writes it into Realm. It
 * then pushes stored consent choices and subscriptions and reports the step as completed. Streams
 * are held in `compositeDisposable`, and `loadingDialog` spans the login and the fetch that
 * follows it.
 */
package it.quanolio.shopping.ui.signup.phone.activation

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.models.auth.EmailLoginBundle
import it.quanolio.androidsdk.models.auth.FacebookLoginBundle
import it.quanolio.androidsdk.models.auth.Session
import it.quanolio.androidsdk.models.auth.VerifyRequestInput
import it.quanolio.androidsdk.models.auth.VerifyRequestResponse
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.errors.AlertDialogFacade
import it.quanolio.shopping.api.errors.PhoneActivationError
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.tracking.shouldTrack
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.ui.signup.ISignInSignUpManager
import it.quanolio.shopping.ui.signup.SignUpEvent
import it.quanolio.shopping.ui.signup.holder.SignInSignUpActivity
import it.quanolio.shopping.ui.signup.holder.StepKey
import it.quanolio.shopping.ui.signup.phone.activation.PhoneNumberCodeActivationState.ErrorState
import it.quanolio.shopping.ui.signup.phone.activation.PhoneNumberCodeActivationState.LoadingState
import it.quanolio.shopping.ui.signup.phone.activation.PhoneNumberCodeActivationState.SuccessState
import it.quanolio.shopping.util.subscribeSafe
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.login_helper.UserCreationHelper
import it.quanolio.shopping.util.widgets.isDebug
import it.quanolio.shopping.util.widgets.onDone
import it.quanolio.shopping.util.exceptions.getStatus
import it.quanolio.shopping.util.exceptions.ResponseStatus

import org.koin.android.ext.android.inject
import org.koin.java.KoinJavaComponent

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class PhoneNumberCodeActivationFragment : Fragment() {

    /**
     * Progress dialog for the "send the code again" request. Being lazy, it reads `context` on
     * first use, after the fragment is attached.
     */
    internal val scanDialog: ProgressDialog by lazy { ProgressDialog(context) }
    private val loadingDialog: ProgressDialog by lazy { ProgressDialog(context) }

    private val authFacadeAdapter by inject<IAuthFacadeAdapter>()
    private val eventLogger by inject<IEventsLogger>()

    /**
     * Set only by `create`. If the fragment is built without it, the non-null cast throws on first
     * access.
     */
    private val stepKey by lazy { arguments?.getSerializable(STEP_KEY) as StepKey }

    private val signUpManager by inject<ISignInSignUpManager>()
    private val compositeDisposable = CompositeDisposable()

    private val api by inject<IQuanolioApi>()
    private val consumerApi by inject<ConsumerApi>()
    private val storageManager by inject<IStorageManager>()

    private val realm by inject<Realm>()

    private val userCreationHelper: UserCreationHelper by inject()

    override fun onResume() {
        super.onResume()

        // Refreshed on every resume, so the subtitle shows whatever last digits `signUpManager`
        // holds at that moment.
        val subtitle = requireView().findViewById<TextView>(R.id.tv_code_registration_subtitle)
        subtitle.text = String.format(
            getString(R.string.input_sms_code_description),
            signUpManager.lastDigitsOfThePhoneNumber
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Timber.d("Step key for sms code is $stepKey")

        Guest().apply {
            email = signUpManager.email
            password = signUpManager.password
        }

        sendCodeAgainClickListener()

        // A tap on "not my number" is forwarded as a `NoPhoneNumberEvent` into the shared sign-in
        // event subject.
        RxView.clicks(requireView().findViewById(R.id.tv_not_my_number))
            .map { SignUpEvent.NoPhoneNumberEvent }.subscribe(signUpManager.signInEvents)

        // Only events whose step key is the same instance as this fragment's (`===`) trigger a
        // login. Each such event runs a fresh login. Errors become `ErrorState` inside the
        // `flatMap`, so a failed code does not end the outer stream and the user can try again.
        // `LoadingState` is emitted before the login result.
        compositeDisposable.add(signUpManager.onNextEvent()
            .filter { it.stepKey === stepKey }
            .flatMap {
                performLogin().toObservable()
                    .map { session -> SuccessState(session) as PhoneNumberCodeActivationState }
                    .onErrorReturn { t -> ErrorState(t) }
                    .startWith(LoadingState)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            }
            .subscribe(this::setState, { e -> Timber.e(e) }))

        val codeInputView = requireView().findViewById<EditText>(R.id.et_code_number)
        // Pressing done on the keyboard acts like the host's next button, but only when the host
        // is a `SignInSignUpActivity`.
        codeInputView.onDone {
            val activity = activity
            if (activity is SignInSignUpActivity) {
                activity.pressNext()
            }
        }

        // In debug builds the code field is prefilled from `userCreationHelper.smsCode`.
        isDebug {
            requireView().findViewById<EditText>(R.id.et_code_number)
                .setText(userCreationHelper.smsCode)
        }
    }

    /**
     * On success the steps run in order: the session is stored, cached home data is cleared, and
     * then the guest is fetched with that session. `ErrorState` maps the throwable through
     * `PhoneActivationError` to pick the message resource.
     */
    private fun setState(state: PhoneNumberCodeActivationState) = when (state) {
        is SuccessState -> {
            hideLoading()
            AuthFacade.newSession(state.session)
            clearHomeTabData()
            fetchDataAndProceed(api)
        }
        is ErrorState -> {
            hideLoading()
            AlertDialogFacade.showAlert(
                 requireContext(),
                getString(R.string.error_confirming_sms_code),
                getString(PhoneActivationError(state.err).errorMessageRes)
            )
        }
        LoadingState -> showLoading()
        else -> {
        }
    }

    private fun showLoading() {
        loadingDialog.setMessage(getString(R.string.verifying_code))
        loadingDialog.show()
    }

    private fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * Drops cached rows, see-all posts and loyalty balance, so data cached before this login is
     * not shown for the new session.
     */
    private fun clearHomeTabData() {
        KoinJavaComponent.get<ICacheManager>(ICacheManager::class.java).clearCacheByTags(
            KeyTag.ROWS_DATA,
            KeyTag.SEE_ALL_POSTS,
            KeyTag.LOYALTY_BALANCE
        )
    }

    override fun onDestroyView() {
        // Stops the login, conversion, refresh and update streams when the view goes away. A
        // cleared CompositeDisposable stays usable when the view is recreated.
        compositeDisposable.clear()
        super.onDestroyView()
    }

    /**
     * The code is read from the field when the login starts. A blank `fbToken` selects email
     * login; any other value selects Facebook login. For example, `fbToken = ""` sends email,
     * password and code. The anonymous-guest conversion is started here but not awaited, so the
     * login does not depend on it.
     */
    private fun performLogin(): Single<Session> {
        showLoading()

        // `findFirst` returns null when no guest is stored, in which case no conversion request is
        // made.
        val guest = realm.where(Guest::class.java).findFirst()
        convertAnonymousUserToGuest(guest)

        val chosenValue =
            requireView().findViewById<EditText>(R.id.et_code_number).text.toString()
        return if (signUpManager.fbToken.isBlank()) {
            api.loginEmail(
                EmailLoginBundle(
                    signUpManager.email,
                    signUpManager.password,
                    chosenValue
                )
            )
        } else {
            api.loginFacebook(FacebookLoginBundle(signUpManager.fbToken, chosenValue))
        }
    }

    private fun sendCodeAgainClickListener() {
        val verifyText = requireView().findViewById<TextView>(R.id.tv_send_the_code_again)
        // Each tap starts its own request and shows the same `scanDialog`.
        verifyText.setOnClickListener {
            // Built at each tap: every resend uses the email, password, phone and fbToken values
            // the user has entered by then.
            val verifyRequestInput = VerifyRequestInput().apply {
                email = signUpManager.email
                password = signUpManager.password
                phone = signUpManager.phoneNumber
                fbtoken = signUpManager.fbToken
            }

            scanDialog.setMessage(getString(R.string.sending_sms))
            scanDialog.show()

            api.verifyPost(verifyRequestInput)
                .enqueue(object : Callback<VerifyRequestResponse> {

                    override fun onFailure(
                        call: Call<VerifyRequestResponse>,
                        t: Throwable
                    ) {
                        scanDialog.dismiss()
                        // The dialog is dismissed even if the fragment has been detached. The
                        // alert is skipped then, because `requireContext` would throw.
                        if (!isAdded) return

                        AlertDialogFacade.showAlert(
                            requireContext(),
                            getString(R.string.error_sending_sms),
                            getString(R.string.error_sms_connection)
                        )
                    }

                    override fun onResponse(
                        call: Call<VerifyRequestResponse>,
                        response: Response<VerifyRequestResponse>
                    ) {
                        scanDialog.dismiss()
                        if (!isAdded) return

                        // A successful status shows nothing. Any other status gets the detailed
                        // SMS error alert built from the response.
                        if (response.getStatus() !== ResponseStatus.SUCCESS) {
                            AlertDialogFacade.showSmsSendingErrorAlert(requireActivity(), response)
                        }
                    }
                })
        }
    }

    /**
     * The result is ignored and failures are only logged. Adding the stream to
     * `compositeDisposable` cancels it when the view is destroyed.
     */
    private fun convertAnonymousUserToGuest(guest: Guest?) {
        guest?.run {
            Timber.d("guest id is $id and it has ${subscriptions.size} subscriptions")

            compositeDisposable.add(
                consumerApi
                    .convertUser(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ }, { t -> Timber.e(t) })
            )
        }
    }

    /**
     * The opt-in flag and its presence are read before the asynchronous transaction. If the key is
     * absent, the fetched guest keeps its server value for third-party data. If it holds `false`,
     * the guest is set to `false` before it replaces the stored guest.
     */
    private fun fetchDataAndProceed(api: IQuanolioApi) {
        compositeDisposable.add(
            api.guestsMeGet().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        val hasAgreedToDataSharing =
                            storageManager.getBoolean("OPT_IN_PREF", false)
                        val hasStoredOptIn = storageManager.contains("OPT_IN_PREF")

                        val currentRealm = QuanolioRealm.getRealm()
                        currentRealm.executeTransactionAsync({ realm ->
                            authFacadeAdapter.replaceCurrentGuest(
                                realm,
                                it.apply { if (hasStoredOptIn) setAllowThirdPartyData(hasAgreedToDataSharing) })
                        }, {
                            // This runs only after the transaction has committed, so the query on
                            // `currentRealm` below sees the replaced guest. The realm is closed
                            // only after `updateSubscriptionsOfLoggedInUser` has copied from it.
                            // Closing it earlier would invalidate that query and the copy.
                            if (shouldTrack()) {
                                AppStrategiesFactory.getInstance().trackingStrategy.startTracking()
                            }

                            updateNewsletterPrefs()
                            updateUserDataSharingPrefs(hasAgreedToDataSharing)

                            val currentSignedInUser =
                                (currentRealm.where(Guest::class.java).findFirst() as Guest?)

                            updateSubscriptionsOfLoggedInUser(api, currentSignedInUser, currentRealm)

                            currentRealm.close()
                            loadingDialog.dismiss()

                            // Completion is signalled last, after the loading dialog is gone and
                            // the follow-up requests have been started.
                            signUpManager.signInEvents.onNext(SignUpEvent.StepCompletedEvent(stepKey))
                        })


                    },
                    {
                        // A failed guest fetch is shown as a connection error. The session stored
                        // by `setState` stays in place.
                        Timber.e(it)

                        loadingDialog.dismiss()
                        AlertDialogFacade.showAlert(
                            requireContext(),
                            getString(R.string.error_confirming_sms_code),
                            getString(R.string.error_connection_sms_code)
                        )
                    })
        )
    }

    /**
     * Does nothing when no guest is stored. The copy is unmanaged, so its id and subscriptions
     * stay readable after the caller closes the realm. The request's result is only logged.
     */
    private fun updateSubscriptionsOfLoggedInUser(
        api: IQuanolioApi, currentSignedInUser: Guest?, realm: Realm
    ) {
        currentSignedInUser
            ?: return
        val copiedUser = realm.copyFromRealm(currentSignedInUser)
        api.guestsIdRelationshipsSubscriptionsPut(copiedUser.id, copiedUser.subscriptions).also {
            it.enqueue(object : Callback<List<Shop>> {
                override fun onResponse(call: Call<List<Shop>>, response: Response<List<Shop>>) {
                    Timber.d("Success")
                }

                override fun onFailure(call: Call<List<Shop>>, t: Throwable) {
                    Timber.e(t)
                }
            })
        }
    }

    /**
     * Runs only when an opt-in choice was stored. The key is cleared only after the server accepts
     * the update, so a failed request leaves it in storage.
     */
    private fun updateUserDataSharingPrefs(hasAgreedToDataSharing: Boolean) {
        if (!storageManager.contains("OPT_IN_PREF")) return

        api
            .updateGuest(mapOf("allow_third_party_data" to hasAgreedToDataSharing))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { storageManager.clearKey("OPT_IN_PREF") }
            .let { compositeDisposable.add(it.subscribeSafe()) }
    }

    /**
     * The analytics event is logged only for a stored `true`. The key is then cleared in both
     * cases, so each stored consent is handled once.
     */
    private fun updateNewsletterPrefs() {
        if (!storageManager.contains("NEWSLETTER_CONSENT")) {
            return
        }

        if (storageManager.getBoolean("NEWSLETTER_CONSENT", false)) {
            eventLogger.logSimpleEvent(AnalyticsEvent.TypeEnum.SUBSCRIBED_TO_NEWSLETTER)
        }

        storageManager.clearKey("NEWSLETTER_CONSENT")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_code_verification, container, false)
    }

    companion object {
        private const val STEP_KEY = "step_key"

        /**
         * The step key travels in the arguments bundle, which Android restores when it recreates
         * the fragment. The `stepKey` filter relies on this.
         */
        fun create(stepKey: StepKey): PhoneNumberCodeActivationFragment {
            val phoneNumberCodeActivationFragment = PhoneNumberCodeActivationFragment()

            phoneNumberCodeActivationFragment.arguments = Bundle().apply {
                putSerializable(STEP_KEY, stepKey)
            }

            return phoneNumberCodeActivationFragment
        }
    }
}
