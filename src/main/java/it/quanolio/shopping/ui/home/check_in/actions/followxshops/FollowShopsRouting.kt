package it.quanolio.shopping.ui.home.check_in.actions.followxshops

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.a_2

/**
 * Adds nothing beyond the base routing and the contract interface.
 */
class FollowShopsRouting : a_2<Activity>(), FollowShopsContract.Routing
