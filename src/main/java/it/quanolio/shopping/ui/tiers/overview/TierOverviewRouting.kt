/*
 * Routing for the tier overview screen; all its behaviour comes from BaseRxRouting.
 */
package it.quanolio.shopping.ui.tiers.overview

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

class TierOverviewRouting : BaseRxRouting<Activity>(),
  TierOverviewContract.Routing
