/*
 * Loads the CNC bottom navigation menu. Each tab click creates a new fragment for that tab and
 * places it in the main fragment container. The conversations and more screens receive the
 * caller's badge listener, and the other tabs get nothing passed in.
 */
package it.quanolio.shopping.factory.strategies.bottomnavigation

import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.UpdateReservationBadgeListener
import it.quanolio.shopping.ui.conversations.ConversationsListFragment
import it.quanolio.shopping.ui.home.holder.HomeFragment
import it.quanolio.shopping.ui.more.MoreFragment
import it.quanolio.shopping.ui.rewards.viper.RewardsFragment
import it.quanolio.shopping.ui.shops.viper.view.ShopFragment
import it.quanolio.shopping.util.FragmentNavigation

class CNCBottomNavigation : BottomNavigationStrategy {

    override fun attachMenuToBottomNavigation(bottomNavigationView: BottomNavigationView) {
        bottomNavigationView.inflateMenu(R.menu.cnc_bottom_navigation_menu)
    }

    override fun navToClickedTab(activity: FragmentActivity, menuItem: MenuItem, updateReservationBadgeListener: UpdateReservationBadgeListener) {
        // Matches the clicked item id to a new fragment; any id with no branch of its own shows
        // HomeFragment.
        val fragment: Fragment = when (menuItem.itemId) {
            R.id.tab_home -> HomeFragment()
            R.id.tab_shops -> ShopFragment()
            // The conversations list gets the badge listener through a setter before it is shown.
            R.id.tab_conversations -> {
                val fragment = ConversationsListFragment()
                fragment.setUpdateReservationBadgeListener(updateReservationBadgeListener)
                fragment
            }
            R.id.tab_rewards -> RewardsFragment()
            R.id.tab_more -> {
                val fragment = MoreFragment()
                fragment.updateReservationBadgeListener = updateReservationBadgeListener
                fragment
            }
            else -> HomeFragment()
        }
        // Every tab is placed in main_fragment_container through this single call, whatever
        // fragment was chosen above.
        FragmentNavigation.fragmentReplacementNoBackNavigation(activity, fragment, R.id.main_fragment_container, 0, 0)
    }
}
