package it.quanolio.shopping.ui.home.check_in.modal.flipcards.daily

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

/**
 * Declares no members of its own; all behaviour comes from BaseRxRouting.
 */
class CheckInModalDailyRouting : BaseRxRouting<Activity>(), CheckInModalDailyContract.Routing
