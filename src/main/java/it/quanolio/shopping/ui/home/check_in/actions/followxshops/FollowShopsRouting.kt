/*
 * Routing for the follow-shops screen, bound to an Activity and declaring no members.
 */
package it.quanolio.shopping.ui.home.check_in.actions.followxshops

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

class FollowShopsRouting : BaseRxRouting<Activity>(), FollowShopsContract.Routing
