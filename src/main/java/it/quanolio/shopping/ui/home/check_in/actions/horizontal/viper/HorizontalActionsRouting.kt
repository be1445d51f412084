/*
 * Routing for the horizontal actions screen, which declares no navigation of its own.
 */
package it.quanolio.shopping.ui.home.check_in.actions.horizontal.viper

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

class HorizontalActionsRouting : BaseRxRouting<Activity>(), HorizontalActionsContract.Routing
