/*
 * Supplies the Activity-bound routing that the module creates, adding nothing to BaseRxRouting.
 */
package it.quanolio.shopping.ui.demographics.view.fragment

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

class DemographicsFragmentRouting : BaseRxRouting<Activity>(), DemographicsFragmentContract.Routing
