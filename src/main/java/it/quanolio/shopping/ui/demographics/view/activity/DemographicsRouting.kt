/*
 * Moves the user out of the demographics flow, either by logging out through the auth adapter or
 * by launching the next screen and finishing the current activity. When the onboarding tour should
 * start, the onboarding strategy chooses between the category-follow screen and the main screen on
 * its configured tab. Otherwise the main screen opens on the home tab.
 */
package it.quanolio.shopping.ui.demographics.view.activity

import android.app.Activity
import android.content.Intent
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.R
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.appIntro.followcategory.FollowCategoriesActivity
import it.quanolio.shopping.util.onboarding.OnboardingChecker

class DemographicsRouting : BaseRxRouting<Activity>(), DemographicsContract.Routing, org.koin.core.component.KoinComponent {

    override fun logOut(){
        val authFacadeAdapter: IAuthFacadeAdapter =
                getKoin().get<IAuthFacadeAdapter>()
        authFacadeAdapter.logOutAndRestart()
    }

    override fun proceedToActivity() {

        if (OnboardingChecker.shouldStartOnboardingTour()) {
            val intent = if (AppStrategiesFactory.getInstance().onboardingStrategy.followByCategory) {
                Intent(relatedContext, FollowCategoriesActivity::class.java)
            } else {
                Intent(relatedContext, MainActivity::class.java).apply {
                    putExtra("SELECT_STARTING_TAB", AppStrategiesFactory.getInstance().onboardingStrategy.tabAfterWelcome)
                }
            }

            // The next screen is started before the current one finishes; with no attached
            // activity, both calls are skipped.
            relatedContext?.startActivity(intent)
            relatedContext?.finish()

        } else {
            val intent = Intent(relatedContext, MainActivity::class.java).apply {
                putExtra("SELECT_STARTING_TAB", R.id.tab_home)
            }
            relatedContext?.startActivity(intent)
            relatedContext?.finish()
        }
    }
}
