package it.quanolio.shopping.ui.tiers.overview

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.a_2

/**
 * Has no routes; the overview opens its only dialog through the view.
 */
class TierOverviewRouting : a_2<Activity>(),
  TierOverviewContract.Routing
