/*
 * Routing for the weekly check-in card, bound to an Activity, adding nothing beyond BaseRxRouting.
 */
package it.quanolio.shopping.ui.home.check_in.modal.flipcards.weekly

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

class CheckInModalWeeklyRouting : BaseRxRouting<Activity>(), CheckInModalWeeklyContract.Routing
