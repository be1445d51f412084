package it.quanolio.shopping.ui.conversations.reservationGuide;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hannesdorfmann.mosby.mvp.MvpView;

import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting;

import com.mateuszkoslacz.moviper.iface.view.ContextHolder;
import com.mateuszkoslacz.moviper.iface.view.ViperView;

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor;

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter;

import com.mateuszkoslacz.moviper.iface.presenter.interactor.ViperPresenterForInteractor;

/**
 * Contract for the reservation guide screen, grouping its view, routing, presenter and interactor
 * types.
 */
interface ReservationGuideUpContract {

    interface View extends ViperView {

        @Override
        @NonNull
        Context getContext();

        Bundle getArgs();

    }

    interface Routing extends ViperRxRouting<Activity> {

        /**
         * Attach everything that needs the context here.
         */
        @Override
        void attach(ContextHolder params);

        /**
         * Null out fields here in order to avoid possible memory leaks.
         */
        @Override
        void detach(boolean retainInstance);

        /**
         * May return null, so callers must handle a missing context.
         */
        @Nullable
        Activity getRelatedContext();

        boolean isContextAttached();
    }

    interface Presenter extends ViperPresenter {
        /**
         * Attaches the view when it is ready, typically from the view's onCreate().
         */
        @Override
        void attachView(MvpView view);

        /**
         * Detaches the view so it can be garbage collected when it is being destroyed.
         */
        @Override
        void detachView(boolean retainInstance);

        @Override
        String getName();

    }

    interface Interactor extends ViperRxInteractor {

        @Override
        void attach();

        @Override
        void detach(boolean activityFinished);

    }

    /**
     * Gives the interactor access to the presenter's interactor; both methods must return
     * non-null.
     */
    interface PresenterForInteractor extends ViperPresenterForInteractor {

        @Override
        @NonNull
        ViperRxInteractor createInteractor();

        @NonNull
        ViperRxInteractor getInteractor();

    }
}
