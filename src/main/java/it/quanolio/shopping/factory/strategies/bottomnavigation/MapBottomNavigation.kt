/*
 * Loads the map variant's bottom menu and turns each tab click into a new fragment placed in the
 * main container. The map tab's fragment is not built here. It comes from the mapStrategy held by
 * the AppStrategiesFactory singleton, so the factory's setup decides which map appears. Only the
 * more screen receives the badge listener, and ids with no branch show home.
 */
package it.quanolio.shopping.factory.strategies.bottomnavigation

import android.annotation.SuppressLint
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.UpdateReservationBadgeListener
import it.quanolio.shopping.ui.home.holder.HomeFragment
import it.quanolio.shopping.ui.more.MoreFragment
import it.quanolio.shopping.ui.rewards.viper.RewardsFragment
import it.quanolio.shopping.ui.shops.viper.view.ShopFragment
import it.quanolio.shopping.util.FragmentNavigation

/**
 * Bottom navigation with a map tab.
 */
@SuppressLint("NonConstantResourceId")
class MapBottomNavigation : BottomNavigationStrategy {

    override fun attachMenuToBottomNavigation(bottomNavigationView: BottomNavigationView) {
        bottomNavigationView.inflateMenu(R.menu.map_bottom_navigation_menu)
    }

    override fun navToClickedTab(activity: FragmentActivity, menuItem: MenuItem, updateReservationBadgeListener: UpdateReservationBadgeListener) {
        val fragment: Fragment = when (menuItem.itemId) {
            R.id.tab_home -> HomeFragment()
            // The activity is passed as the Context. A MapsPeople-based strategy returns a new
            // MapFragment here.
            R.id.tab_map -> AppStrategiesFactory.getInstance().mapStrategy.getMap(activity)
            R.id.tab_shops -> ShopFragment()
            R.id.tab_rewards -> RewardsFragment()
            R.id.tab_more -> {
                val fragment = MoreFragment()
                fragment.updateReservationBadgeListener = updateReservationBadgeListener
                fragment
            }
            else -> HomeFragment()
        }
        FragmentNavigation.fragmentReplacementNoBackNavigation(activity, fragment, R.id.main_fragment_container, 0, 0)
    }
}
