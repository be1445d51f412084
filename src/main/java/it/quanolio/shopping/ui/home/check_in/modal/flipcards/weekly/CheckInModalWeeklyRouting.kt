package it.quanolio.shopping.ui.home.check_in.modal.flipcards.weekly

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.a_2

/**
 * Empty body, so all routing behaviour comes from the Activity-bound base class.
 */
class CheckInModalWeeklyRouting : a_2<Activity>(), CheckInModalWeeklyContract.Routing
