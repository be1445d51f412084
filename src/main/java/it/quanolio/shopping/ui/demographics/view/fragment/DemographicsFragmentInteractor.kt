/*
 * Logs a debug line and hands the field key to Events when a field page starts or stops being
 * shown.
 */
package it.quanolio.shopping.ui.demographics.view.fragment

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import it.quanolio.shopping.util.events.model.Events

class DemographicsFragmentInteractor : BaseRxInteractor(), DemographicsFragmentContract.Interactor {

    override fun logScreenViewStartEvent(field: String) {
        timber.log.Timber.d("startng tracking for $field")
        // Called from the presenter for each start tracking event.
        Events.startDemographics(field)
    }

    override fun logScreenViewStopEvent(field: String) {
        timber.log.Timber.d("stoping tracking for $field")
        Events.stopDemographicsView(field)
    }

}
