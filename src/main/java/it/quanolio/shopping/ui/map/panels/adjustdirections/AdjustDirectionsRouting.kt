package it.quanolio.shopping.ui.map.panels.adjustdirections

import android.app.Activity

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

/**
 * Declares no members of its own; all behaviour comes from the BaseRxRouting base.
 */
class AdjustDirectionsRouting : BaseRxRouting<Activity>(), AdjustDirectionsContract.Routing
