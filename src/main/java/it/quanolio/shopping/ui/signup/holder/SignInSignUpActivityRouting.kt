/*
 * Moves the user away from the sign-in/sign-up screen. Back navigation returns either to
 * registration or to the main screen's remembered tab. Finishing the flow opens either
 * demographics or the main screen's home tab. Each path starts the target activity and then
 * finishes the current one.
 */
package it.quanolio.shopping.ui.signup.holder

import android.app.Activity
import android.content.Intent

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

import it.quanolio.shopping.R
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.appIntro.RegistrationActivity
import it.quanolio.shopping.ui.demographics.view.activity.DemographicsActivity
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.onboarding.OnboardingChecker

class SignInSignUpActivityRouting : BaseRxRouting<Activity>(), SignInSignUpActivityContract.Routing {

    override fun handleBackNavigation() {
        // Users who have never opened the main screen are sent back to registration instead.
        if (OnboardingChecker.neverOpenedMainActivity()) {
            val intent = Intent(relatedContext, RegistrationActivity::class.java)
            relatedContext?.startActivity(intent)
            relatedContext?.finish()
        } else {
            val intent = Intent(relatedContext, MainActivity::class.java)
            // Restores the tab saved before sign-in/up, passing tab_rewards as the fallback value.
            val selectedTab = SharedPrefs.getInt(SharedPrefs.Key.LAST_SELECTED_TAB_BEFORE_SIGN_IN_UP, R.id.tab_rewards)
            intent?.putExtra("SELECT_STARTING_TAB", selectedTab)
            relatedContext?.startActivity(intent)
            relatedContext?.finish()
        }
    }

    /**
     * The presenter supplies showDemographics from the interactor's demographics check.
     */
    override fun proceedToActivity(showDemographics: Boolean) {
        if(showDemographics){
            relatedContext?.startActivity(Intent(relatedContext, DemographicsActivity::class.java))
            relatedContext?.finish()
        } else {
            val intent = Intent(relatedContext, MainActivity::class.java)
            intent?.putExtra("SELECT_STARTING_TAB", R.id.tab_home)
            relatedContext?.startActivity(intent)
            relatedContext?.finish()
        }
    }
}
