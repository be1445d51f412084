/*
 * Shows the rewards tab's invitation to sign in or sign up, and sends the user to the login screen
 * that matches each enabled auth method. onCreateView inflates the layout and colours it from the
 * shared sign-in screen config. onViewCreated then fills in the points text and shows only the
 * buttons that the auth strategy's methods() list turns on. Every button except bottom-sheet
 * sign-in passes its navigation to termsDialog.showPrivacy as a callback. That navigation starts
 * the next activity and finishes the host activity.
 */
package it.quanolio.shopping.ui.rewards

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.facebook.FacebookSdk
import com.google.android.material.bottomsheet.BottomSheetDialog

import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.auth.AuthMethod
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.dialogs.privacy.ITermsDialog
import it.quanolio.shopping.ui.signup.facebook.FacebookLoginActivity
import it.quanolio.shopping.ui.signup.holder.SignInSignUpActivity
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.QuanolioButton
import it.quanolio.shopping.util.widgets.UIUtils

import org.koin.android.ext.android.inject

@Suppress("unused")
class RewardsSignInUpFragment : Fragment() {

    /**
     * Resolved lazily through Koin on first access, which only happens inside click listeners, so
     * a missing binding fails on the first tap rather than at creation.
     */
    private val termsDialog: ITermsDialog by inject()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Read once here for the background and the plain text colour of the three overlay labels;
        // their text is set later in showLoginView.
        val signInScreenConfig = AppStrategiesFactory.getInstance().signInScreenConfig
        val view = inflater.inflate(R.layout.signin_signup_layout, container, false)
        val loginContainer =
            view.findViewById<ConstraintLayout>(R.id.rl_profile_overlay_container)
        UIUtils.addAspectRatioKeepingBackgroundToConstraintLayout(loginContainer, signInScreenConfig.background)
        view.findViewById<TextView>(R.id.tv_profile_overlay_title).setTextColor(signInScreenConfig.plainTextColor)
        view.findViewById<TextView>(R.id.tv_registration_subtitle).setTextColor(signInScreenConfig.plainTextColor)
        view.findViewById<TextView>(R.id.tv_profile_overlay_points).setTextColor(signInScreenConfig.plainTextColor)
        return view
    }

    override fun onResume() {
        // The host activity must implement CenteredTopBarOwner or this cast throws. Re-applying on
        // every resume restores the hidden toolbar and status icon colour after returning from
        // another screen.
        super.onResume()
        (activity as CenteredTopBarOwner).configTopbar(
            StatusbarConfig.Builder()
                .setStatusIconsColor(AppStrategiesFactory.getInstance().signInScreenConfig.statusBarIconColor)
                .build(),
            ToolbarConfig.Builder().hideToolbar().build()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The root view is already attached by the time onViewCreated runs, so the requireView()
        // calls inside showLoginView resolve to the same view passed in here.
        showLoginView(view)
        super.onViewCreated(view, savedInstanceState)
    }

    private fun showFacebookLoginView() {
        requireView().findViewById<QuanolioButton>(R.id.btn_continue_with_facebook).visibility = View.VISIBLE
        requireView().findViewById<QuanolioButton>(R.id.btn_continue_with_facebook).setIcon(R.drawable.arrow_right_icon_opacity_30)
        requireView().findViewById<QuanolioButton>(R.id.btn_continue_with_facebook)
            .setOnClickListener {
                termsDialog.showPrivacy(requireContext()) {
                    // Finishing the host activity right after the start takes it off the back
                    // stack, so Back from the Facebook screen does not land here.
                    requireActivity().startActivity(Intent(FacebookSdk.getApplicationContext(), FacebookLoginActivity::class.java))
                    requireActivity().finish()
                }
            }
    }

    /**
     * Uses the same button as email login and replaces its click listener. Colours set by
     * showEmailLoginView stay, because only visibility and icon are touched here.
     */
    private fun showAdLoginView() {
        requireView().findViewById<QuanolioButton>(R.id.btn_continue_with_email).visibility = View.VISIBLE
        requireView().findViewById<QuanolioButton>(R.id.btn_continue_with_email).setIcon(R.drawable.arrow_right_icon_opacity_30)
        requireView().findViewById<QuanolioButton>(R.id.btn_continue_with_email)
            .setOnClickListener {
                termsDialog.showPrivacy(requireContext()) {
                    requireActivity().startActivity(
                        Intent(FacebookSdk.getApplicationContext(), AppStrategiesFactory.getInstance().authStrategy.getAdLoginClass())
                    )
                    requireActivity().finish()
                }
            }
    }

    private fun bottomSheetClickListeners() {
        // Records the rewards tab as the tab selected before sign-in or sign-up, each time the
        // sheet is opened.
        SharedPrefs.put(SharedPrefs.Key.LAST_SELECTED_TAB_BEFORE_SIGN_IN_UP, R.id.tab_rewards)
        // A fresh dialog and view are built on every email button tap; nothing keeps a reference
        // to earlier sheets.
        val bottomSheet = BottomSheetDialog(requireActivity())
        val sheetView = requireActivity().layoutInflater.inflate(R.layout.bottom_sheet_signin_signup, null)
        bottomSheet.setContentView(sheetView)
        bottomSheet.show()
        val bottomSheetClickListener = View.OnClickListener {
            // A single listener serves both options. The clicked view's id picks the branch, and
            // the "config_key" extra tells SignInSignUpActivity which mode to open.
            when (it.id) {
                // Sign-in opens straight away, without the privacy dialog that guards sign-up.
                R.id.tv_sign_in -> {
                    val intent = Intent(FacebookSdk.getApplicationContext(), SignInSignUpActivity::class.java)
                    intent.putExtra("config_key", "signIn")
                    requireActivity().startActivity(intent)
                    // The sheet is dismissed before the activity it belongs to is finished.
                    bottomSheet.dismiss()
                    requireActivity().finish()
                }
                R.id.tv_sign_up -> {
                    termsDialog.showPrivacy(this.requireContext()) {
                        val intent = Intent(FacebookSdk.getApplicationContext(), SignInSignUpActivity::class.java)
                        intent.putExtra("config_key", "signUp")
                        requireActivity().startActivity(intent)
                        bottomSheet.dismiss()
                        requireActivity().finish()
                    }
                }
            }
        }
        sheetView.findViewById<TextView>(R.id.tv_sign_in).setOnClickListener(bottomSheetClickListener)
        sheetView.findViewById<TextView>(R.id.tv_sign_up).setOnClickListener(bottomSheetClickListener)
    }

    private fun showEmailLoginView() {
        val signInScreenConfig = AppStrategiesFactory.getInstance().signInScreenConfig
        val btn = requireView().findViewById<QuanolioButton>(R.id.btn_continue_with_email)
        btn.visibility = View.VISIBLE
        // Only the email path applies the config's button background and text colour; the Facebook
        // and AD setups leave colours as they are.
        btn.setActiveBackground(signInScreenConfig.emailButtonConfig.background)
        btn.setTextActiveColor(signInScreenConfig.emailButtonConfig.textColor)
        btn.setIcon(R.drawable.arrow_right_icon_opacity_30)
        btn.setOnClickListener {
            // The tap opens the sign-in/sign-up choice sheet instead of leaving this screen
            // directly.
            bottomSheetClickListeners()
        }
    }

    private fun showLoginView(view: View) {
        requireView().findViewById<ConstraintLayout>(R.id.rl_profile_overlay_container).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tv_profile_overlay_title).text =
            String.format(requireActivity().getString(R.string.login_title),  Plural.points(PluralType.NonCounted()))

        view.findViewById<TextView>(R.id.tv_registration_subtitle).text = String.format(
            requireActivity().getString(R.string.login_text),
            Plural.points(PluralType.Counted(10))
        )

        view.findViewById<TextView>(R.id.tv_profile_overlay_points).text = String.format(
            requireActivity().getString(R.string.points_per_visit),
            Plural.points(PluralType.Counted(10))
        )

        // Both buttons start hidden so only enabled methods appear; if methods() contains none of
        // the three, no login button is shown.
        requireView().findViewById<QuanolioButton>(R.id.btn_continue_with_email).visibility = View.GONE
        requireView().findViewById<QuanolioButton>(R.id.btn_continue_with_facebook).visibility = View.GONE
        // Active directory shares the email button, so it is set up last and wins when both are enabled
        val methods = AppStrategiesFactory.getInstance().authStrategy.methods()
        if (methods.contains(AuthMethod.EMAIL)) {
            showEmailLoginView()
        }
        // Facebook has its own button, so its order relative to the other two checks does not
        // matter.
        if (methods.contains(AuthMethod.FACEBOOK)) {
            showFacebookLoginView()
        }
        if (methods.contains(AuthMethod.ACTIVE_DIRECTORY)) {
            showAdLoginView()
        }
    }

}
