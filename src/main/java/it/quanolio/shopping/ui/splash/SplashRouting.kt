/*
 * Sends the splash screen on to the mall selector, started for a result, or to registration or the
 * main screen, depending on the onboarding check. Each route acts through the related activity
 * held by the base routing.
 */
package it.quanolio.shopping.ui.splash

import android.app.Activity
import android.content.Intent

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.appIntro.RegistrationActivity
import it.quanolio.shopping.ui.mall.viper.MallSelectorActivity
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.onboarding.OnboardingChecker

class SplashRouting : BaseRxRouting<Activity>(), SplashContract.Routing {

    override fun goToMallSelector() {
        val intent = Intent(relatedContext, MallSelectorActivity::class.java)
        // The result returns to the related activity with request code MALL_SELECTOR_CODE.
        relatedContext?.startActivityForResult(intent, SplashActivity.MALL_SELECTOR_CODE)
    }

    /**
     * First use opens registration and sets the home tab tour flag to true. Otherwise the main
     * screen opens. Both branches finish the splash activity so Back does not return to it.
     */
    override fun redirectBasedOnFirstUse() {
        if (OnboardingChecker.shouldStartAppIntro()) {
            val intent = Intent(relatedContext, RegistrationActivity::class.java)
            relatedContext?.startActivity(intent)

            SharedPrefs.put(SharedPrefs.Key.NEW_HOME_TAB_TOUR, true)

            relatedContext?.finish()
        } else {
            val intent = Intent(relatedContext, MainActivity::class.java)
            relatedContext?.startActivity(intent)

            relatedContext?.finish()
        }
    }
}
