/*
 * Shows the email sign-up form and serves as the passive view for EmailSignUpFragmentPresenter,
 * which it creates. The getters return trimmed field values and the show methods put field errors,
 * alert dialogs or a loading dialog on screen. The step key comes in through the arguments written
 * by create and is handed to the presenter in onViewCreated.
 */
package it.quanolio.shopping.ui.signup.email.signup

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.EditText

import it.quanolio.shopping.R
import it.quanolio.shopping.api.errors.AlertDialogFacade
import it.quanolio.shopping.ui.signup.holder.SignInSignUpActivity
import it.quanolio.shopping.ui.signup.holder.StepKey
import it.quanolio.shopping.util.exceptions.getUIErrorMessageRes
import it.quanolio.shopping.util.login_helper.UserCreationHelper
import it.quanolio.shopping.util.widgets.isDebug
import it.quanolio.shopping.util.widgets.onDone

import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

import org.koin.android.ext.android.inject

class EmailSignUpFragment : ViperAiPassiveFragment<EmailSignUpFragmentContract.View>(), EmailSignUpFragmentContract.View {

    /**
     * Each access looks the field up again through requireView, so these can only be read while
     * the fragment's view exists.
     */
    private val email: EditText get() = requireView().findViewById(R.id.email)
    private val password: EditText get() = requireView().findViewById(R.id.password)
    private val repeat_password: EditText get() = requireView().findViewById(R.id.repeat_password)

    override fun getLayoutId(): Int = R.layout.fragment_email_signup

    /**
     * Built on first use with the context available at that moment, then reused by every
     * showLoading and hideLoading call.
     */
    private val loadingDialog: ProgressDialog by lazy { ProgressDialog(context) }
    /**
     * Read once from the arguments and cast to a non-null StepKey, so the fragment must be built
     * through create.
     */
    private val stepKey: StepKey by lazy { arguments?.getSerializable(STEP_KEY) as StepKey }
    private val userCreator: UserCreationHelper by inject()

    override fun createPresenter(): ViperPresenter<EmailSignUpFragmentContract.View> = EmailSignUpFragmentPresenter()
    override fun injectViews(view: View) { }

    override fun hideLoading() { loadingDialog.dismiss() }

    override fun getEmail(): String = email.text.toString().trim { it <= ' ' }

    override fun getPassword(): String = password.text.toString().trim { it <= ' ' }

    override fun getRepeatPassword(): String = repeat_password.text.toString().trim { it <= ' ' }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (presenter as EmailSignUpFragmentPresenter).stepKey = stepKey
        // The done action advances only when the host is a SignInSignUpActivity; any other host,
        // or none, leaves it doing nothing.
        repeat_password.onDone {
            activity.let {
                if (it is SignInSignUpActivity)
                    it.pressNext()
            }
        }
        // Fills all three fields from userCreator, and the repeat field gets the same password so
        // the two match.
        isDebug {
            val (email, password) = userCreator.emailAndPassword
            // The qualified names are needed because the destructured email and password shadow
            // the EditText properties.
            this@EmailSignUpFragment.email.setText(email)
            this@EmailSignUpFragment.password.setText(password)
            repeat_password.setText(password)
        }
    }

    override fun showEmailBlankError() {
        email.error = getString(R.string.field_required)
    }

    override fun showEmailNotValidError() {
        email.error = resources.getString(R.string.invalid_email)
    }

    override fun showEmailTakenErrorDialog() {
        AlertDialogFacade.showAlert(requireContext(),
                getString(R.string.error),
                getString(R.string.email_already_taken))
    }

    override fun showGenericErrorDialog(throwable: Throwable) {
        AlertDialogFacade.showAlert(requireContext(),
                getString(R.string.error_occurred),
                getString(throwable.getUIErrorMessageRes()))
    }

    override fun showLoading() {
        loadingDialog.setMessage(getString(R.string.signing_in))
        loadingDialog.show()
    }

    override fun showPasswordBlankError() {
        password.error = getString(R.string.field_required)
    }

    override fun showPasswordLengthError() {
        // The number 8 is fixed here and formatted into the min_length text; this class does not
        // compute it from any check.
        password.error = resources.getString(R.string.min_length).format(8)
    }

    override fun showPasswordsDontMatchError() {
        repeat_password.error = resources.getString(R.string.should_match)
    }

    override fun showRepeatPasswordBlankError() {
        repeat_password.error = getString(R.string.field_required)
    }

    companion object {

        private const val STEP_KEY = "step_key"

        /**
         * Puts the step key in a new Bundle under STEP_KEY, which is where the lazy stepKey reads
         * it back.
         */
        fun create(stepKey: StepKey): EmailSignUpFragment {
            val fragment = EmailSignUpFragment()
            val bundle = Bundle()
            bundle.putSerializable(STEP_KEY, stepKey)
            fragment.arguments = bundle
            return fragment
        }

    }
}
