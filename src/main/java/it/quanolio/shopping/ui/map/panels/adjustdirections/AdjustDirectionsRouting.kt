package it.quanolio.shopping.ui.map.panels.adjustdirections

import android.app.Activity

import com.mateuszkoslacz.moviper.base.routing.a_2

/**
 * Declares no members of its own; all behaviour comes from the a_2 base.
 */
class AdjustDirectionsRouting : a_2<Activity>(), AdjustDirectionsContract.Routing
