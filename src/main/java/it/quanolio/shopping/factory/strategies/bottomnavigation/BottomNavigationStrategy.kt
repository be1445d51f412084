package it.quanolio.shopping.factory.strategies.bottomnavigation

import android.view.MenuItem
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import it.quanolio.shopping.ui.UpdateReservationBadgeListener

/**
 * The tabs of the main screen: which menu the bottom navigation shows and which fragment a tab opens.
 */
interface BottomNavigationStrategy {

    fun attachMenuToBottomNavigation(bottomNavigationView: BottomNavigationView)

    /**
     * Shows the fragment of the clicked tab in the activity's main fragment container.
     */
    fun navToClickedTab(activity: FragmentActivity, menuItem: MenuItem, updateReservationBadgeListener: UpdateReservationBadgeListener)
}
