/*
 * Empty interactor that satisfies the contract. Both attach and detach do nothing.
 */
package it.quanolio.shopping.ui.conversations.reservationGuide;

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor;

class ReservationGuideUpInteractor implements ReservationGuideUpContract.Interactor, ViperRxInteractor {

    @Override
    public void attach() {

    }

    @Override
    public void detach(boolean activityFinished) {

    }
}
