package it.quanolio.shopping.ui.demographics.view.fragment

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.a_2

/**
 * Declares no members; every Routing method comes from the inherited base class.
 */
class DemographicsFragmentRouting : a_2<Activity>(), DemographicsFragmentContract.Routing
