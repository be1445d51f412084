package it.quanolio.shopping.ui.appIntro.followcategory

import android.app.Activity
import android.content.Intent

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.main.MainActivity

class FollowCategoriesRouting : BaseRxRouting<Activity>(), FollowCategoriesContract.Routing {

    /**
     * Ends the onboarding: the main screen opens at the tab the onboarding strategy names, and
     * this screen leaves the back stack.
     */
    override fun goToMain() {
        val intent = Intent(relatedContext, MainActivity::class.java).apply {
            putExtra("SELECT_STARTING_TAB", AppStrategiesFactory.getInstance().onboardingStrategy.tabAfterWelcome)
        }
        relatedContext?.startActivity(intent)
        relatedContext?.finish()
    }
}
