package it.quanolio.shopping.ui.map

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.a_2

/**
 * Declares no members of its own; everything comes from the a_2 base typed to Activity.
 */
class MapRouting : a_2<Activity>(), MapContract.Routing
