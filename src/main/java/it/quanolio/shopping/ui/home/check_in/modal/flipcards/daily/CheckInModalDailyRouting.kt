package it.quanolio.shopping.ui.home.check_in.modal.flipcards.daily

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.a_2

/**
 * Declares no members of its own; all behaviour comes from a_2.
 */
class CheckInModalDailyRouting : a_2<Activity>(), CheckInModalDailyContract.Routing
