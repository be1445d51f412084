package it.quanolio.shopping.ui.demographics.view.fragment

import e5.a_2
import it.quanolio.shopping.util.events.model.Events

class DemographicsFragmentInteractor : a_2(), DemographicsFragmentContract.Interactor {

    /**
     * Logs the start, then reports the screen view for this field key.
     */
    override fun logScreenViewStartEvent(field: String) {
        jb.a_2.a("startng tracking for $field")
        Events.startDemographics(field)
    }

    /**
     * Logs the stop, then reports the end of the screen view for this field key.
     */
    override fun logScreenViewStopEvent(field: String) {
        jb.a_2.a("stoping tracking for $field")
        Events.stopDemographicsView(field)
    }

}
