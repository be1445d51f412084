/*
 * Loads the quad bottom menu and handles the home, shops, rewards and more tab ids. Each click
 * creates a new fragment for that tab and places it in the main container. Only the more screen
 * receives the badge listener.
 */
package it.quanolio.shopping.factory.strategies.bottomnavigation

import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.UpdateReservationBadgeListener
import it.quanolio.shopping.ui.home.holder.HomeFragment
import it.quanolio.shopping.ui.more.MoreFragment
import it.quanolio.shopping.ui.rewards.viper.RewardsFragment
import it.quanolio.shopping.ui.shops.viper.view.ShopFragment
import it.quanolio.shopping.util.FragmentNavigation

class QuadBottomNavigation : BottomNavigationStrategy {
    override fun attachMenuToBottomNavigation(bottomNavigationView: BottomNavigationView) {
        bottomNavigationView.inflateMenu(R.menu.quad_bottom_navigation_menu)
    }

    override fun navToClickedTab(activity: FragmentActivity, menuItem: MenuItem, updateReservationBadgeListener: UpdateReservationBadgeListener) {
        // There is no map or conversations branch, so those ids would show HomeFragment.
        val fragment: Fragment = when (menuItem.itemId) {
            R.id.tab_home -> HomeFragment()
            R.id.tab_shops -> ShopFragment()
            R.id.tab_rewards -> RewardsFragment()
            R.id.tab_more -> {
                val fragment = MoreFragment()
                fragment.updateReservationBadgeListener = updateReservationBadgeListener
                fragment
            }
            else -> HomeFragment()
        }
        // A new fragment is built on each click, and no earlier tab instance is reused.
        FragmentNavigation.fragmentReplacementNoBackNavigation(activity, fragment, R.id.main_fragment_container, 0, 0)
    }
}
