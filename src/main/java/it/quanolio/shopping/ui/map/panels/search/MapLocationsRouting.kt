package it.quanolio.shopping.ui.map.panels.search

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.a_2

/**
 * Adds no members; only fulfils MapLocationsContract.Routing for an Activity.
 */
class MapLocationsRouting : a_2<Activity>(), MapLocationsContract.Routing
