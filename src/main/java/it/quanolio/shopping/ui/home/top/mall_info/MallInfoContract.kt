/*
 * Describes the mall info screen as three parts. The View emits UI events and shows opening hours
 * and the visit-us and parking buttons. The Interactor fetches opening hours, reads the current
 * weekday, and decides on and logs the parking button. The Routing moves to the visit-us and
 * parking screens. Module supplies the interactor and routing.
 */
package it.quanolio.shopping.ui.home.top.mall_info

import android.app.Activity
import android.content.Context
import android.os.Bundle

import io.reactivex.Observable
import io.reactivex.Single

import it.quanolio.shopping.model.OpeningHoursModel
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.top.mall_info.state.MallInfoState

import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor

/**
 * Provides contract for mvp mall info
 */
interface MallInfoContract {
    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Uses the instance returned by getInteractor() when it is non-null, otherwise builds
             * a new MallInfoInteractor; the same fallback applies to routing below.
             */
            override fun interactor(): Interactor = getInteractor() ?: MallInfoInteractor()
            override fun routing(): Routing = getRouting() ?: MallInfoRouting()
        }
    }

    interface View : ViperView {
        /**
         * Single outgoing stream for clicks and lifecycle requests such as loading the opening
         * hours.
         */
        val uiEvents: Observable<UiEvent>
        override fun getArgs(): Bundle?
        fun setState(state: MallInfoState)
        fun showVisitUsButton()
        fun hideVisitUsButton()
        fun showParkingButton()
        fun hideParkingButton()
    }

    interface Interactor : ViperRxInteractor {
        fun getAllOpeningHours(): Single<OpeningHoursModel>
        /**
         * The implementation in this document returns a Calendar.DAY_OF_WEEK value.
         */
        fun getToday(): Int
        fun shouldDisplayParkingButton(): Boolean
        fun logParkingButtonClicked()
    }

    interface Routing : ViperRxRouting<Activity> {
        override fun getRelatedContext(): Activity?
        override fun isContextAttached(): Boolean
        fun goToVisitUs()
        fun goToParking()
    }
}
