package it.quanolio.shopping.main;

import android.app.Activity;
import android.view.View;

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting;

import it.quanolio.shopping.R;

class MainActivityRouting extends BaseRxRouting<Activity> implements MainActivityContract.Routing {

  /**
   * The tab's own click listener performs the navigation. A null activity or a missing tab view
   * makes this a no-op.
   */
  @Override public void goToReservationTab(Activity activity) {
    if (activity != null) {
      View bottomNavTab = activity.findViewById(R.id.tab_conversations);
      if (bottomNavTab != null) {
        bottomNavTab.performClick();
      }
    }
  }
}
