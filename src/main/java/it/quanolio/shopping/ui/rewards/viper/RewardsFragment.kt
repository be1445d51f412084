package it.quanolio.shopping.ui.rewards.viper

import androidx.fragment.app.Fragment
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rewards.RewardsSignInUpFragment
import it.quanolio.shopping.ui.rewards.loyalty.LoyaltyFragment
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.LocationPermissionDialog
import fragment.BaseFragment
import presenter.BasePresenter

/**
 * Shows sign-in or loyalty content as RewardsPresenter directs.
 */
class RewardsFragment : BaseFragment<RewardsContract.View>(), RewardsContract.View {

    override val layoutId: Int = R.layout.fragment_rewards

    override fun createPresenter(): BasePresenter<RewardsContract.View> = RewardsPresenter()

    /**
     * Uses the child manager so the swapped screen lives inside this fragment; commit() runs
     * later, not at once, and throws if called after state is saved.
     */
    private fun replaceContentFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction().replace(R.id.prizes_content_container, fragment).commit()
    }

    override fun showLocationPermissionDialog() {
        val dialog = LocationPermissionDialog.getInstance(lifecycleActivity)
        // Title and text both get the uncounted plural of points as their format argument.
        dialog.show(String.format(getString(R.string.qg_profile_title), Plural.points(PluralType.NonCounted())),
            String.format(getString(R.string.qg_profile_text), Plural.points(PluralType.NonCounted())),
            getString(R.string.qg_profile_button),
            { })
    }

    override fun showLoginScreen() {
        replaceContentFragment(RewardsSignInUpFragment())
    }

    override fun showRewardsScreen() {
        replaceContentFragment(LoyaltyFragment())
    }

}
