package it.quanolio.shopping.ui.map

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

/**
 * Declares no members of its own; everything comes from the BaseRxRouting base typed to Activity.
 */
class MapRouting : BaseRxRouting<Activity>(), MapContract.Routing
