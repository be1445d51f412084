package it.quanolio.shopping.ui.conversations.reservationGuide;

import interactors.Interactor;

/**
 * Has no state to set up or release, so both lifecycle hooks are empty.
 */
class ReservationGuideUpInteractor implements ReservationGuideUpContract.Interactor, Interactor {

    @Override
    public void attach() {

    }

    @Override
    public void detach(boolean activityFinished) {

    }
}
