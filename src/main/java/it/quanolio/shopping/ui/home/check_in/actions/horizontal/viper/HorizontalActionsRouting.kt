package it.quanolio.shopping.ui.home.check_in.actions.horizontal.viper

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.a_2

/**
 * Adds nothing to the base routing beyond binding it to an Activity.
 */
class HorizontalActionsRouting : a_2<Activity>(), HorizontalActionsContract.Routing
