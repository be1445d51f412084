/*
 * Acts as a passive view that a presenter drives: the presenter picks a screen, and this fragment
 * swaps a child fragment into the prizes container or shows a location permission dialog. The
 * layout and the presenter come from hooks of the base class.
 */
package it.quanolio.shopping.ui.rewards.viper

import androidx.fragment.app.Fragment
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rewards.RewardsSignInUpFragment
import it.quanolio.shopping.ui.rewards.loyalty.LoyaltyFragment
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.LocationPermissionDialog
import it.quanolio.shopping.util.widgets.emplatebottomsheet.listeners.OnSkipListener
import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

class RewardsFragment : ViperAiPassiveFragment<RewardsContract.View>(), RewardsContract.View {

    override fun getLayoutId(): Int = R.layout.fragment_rewards

    override fun createPresenter(): ViperPresenter<RewardsContract.View> = RewardsPresenter()

    private fun replaceContentFragment(fragment: Fragment) {
        // The child fragment manager keeps swapped screens inside this fragment, and replace
        // removes the container's current fragment, so only the latest screen stays.
        childFragmentManager.beginTransaction().replace(R.id.prizes_content_container, fragment).commit()
    }

    override fun showLocationPermissionDialog() {
        val dialog = LocationPermissionDialog.getInstance(activity)
        // Title and text are format templates filled with the uncounted plural of points; skipping
        // the dialog does nothing.
        dialog.show(String.format(getString(R.string.qg_profile_title), Plural.points(PluralType.NonCounted())),
            String.format(getString(R.string.qg_profile_text), Plural.points(PluralType.NonCounted())),
            getString(R.string.qg_profile_button),
            object : OnSkipListener { override fun onSkip() {} })
    }

    override fun showLoginScreen() {
        replaceContentFragment(RewardsSignInUpFragment())
    }

    override fun showRewardsScreen() {
        replaceContentFragment(LoyaltyFragment())
    }

}
