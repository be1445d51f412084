/*
 * Implements the adjust-directions interactor by forwarding each logging call to a matching Events
 * method. One method logs the adjust-route click, and one each logs the view starting and
 * stopping.
 */
package it.quanolio.shopping.ui.map.panels.adjustdirections

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import it.quanolio.shopping.util.events.model.Events

class AdjustDirectionsInteractor: BaseRxInteractor(), AdjustDirectionsContract.Interactor{


    override fun logClickedAdjustRoute() {
        Events.clickedAdjustRoute()
    }

    override fun logViewStarted(){
        Events.startViewedAdjustRoute()
    }
    override fun logViewStopped(){
        Events.stopViewedAdjustRoute()
    }

}
