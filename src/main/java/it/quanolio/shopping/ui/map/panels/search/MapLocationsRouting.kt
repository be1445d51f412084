/*
 * Map locations routing that adds nothing to its Moviper base.
 */
package it.quanolio.shopping.ui.map.panels.search

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

class MapLocationsRouting : BaseRxRouting<Activity>(), MapLocationsContract.Routing
