package it.quanolio.shopping.ui.rewards.viper

import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.util.onboarding.OnboardingChecker
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Decides, each time the tab's view is made, between the loyalty screen (signed in) and the
 * sign-in prompt, then asks for location once if the onboarding says so.
 */
class RewardsPresenter : ViperPresenter<RewardsContract.View>, KoinComponent {

    private val authFacadeAdapter: IAuthFacadeAdapter by inject()

    override fun attachView(view: RewardsContract.View) {
        if (authFacadeAdapter.isLoggedIn()) {
            view.showRewardsScreen()
        } else {
            view.showLoginScreen()
        }

        if (OnboardingChecker.shouldAskLocationHome(view.context)) {
            view.showLocationPermissionDialog()
        }
    }

    override fun detachView(retainInstance: Boolean) {
    }

    override fun getName(): String = javaClass.name
}
