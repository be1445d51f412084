package it.quanolio.shopping.ui.conversations.reservationGuide;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter;
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting;
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor;
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting;

/**
 * The guide only pages through slides and closes itself, so this presenter has nothing to
 * decide; it keeps the screen's interactor and routing attached while the screen lives.
 */
@SuppressWarnings("rawtypes")
class ReservationGuideUpPresenter extends BaseRxPresenter implements ReservationGuideUpContract.Presenter {

    @NonNull
    @Override
    public ViperRxInteractor createInteractor() {
        return new ReservationGuideUpInteractor();
    }

    @NonNull
    @Override
    public ViperRxRouting createRouting() {
        return new Routing();
    }

    private static class Routing extends BaseRxRouting<Activity> implements ReservationGuideUpContract.Routing {
    }
}
