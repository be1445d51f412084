/*
 * Declares the weekly check-in card's interactor, view and routing contracts, plus the module that
 * supplies their instances. The presenter reads days and limits through Interactor and drives the
 * fragment through View.
 */
package it.quanolio.shopping.ui.home.check_in.modal.flipcards.weekly

import android.app.Activity
import android.content.Context
import android.os.Bundle
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.check_in.CheckInDayIconModel
import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import io.reactivex.subjects.PublishSubject

interface CheckInModalWeeklyContract {

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Falls back to a new default implementation on each call while BaseModule holds no
             * interactor; routing() below does the same.
             */
            override fun interactor(): Interactor = getInteractor()
                    ?: CheckInModalWeeklyInteractor()

            override fun routing(): Routing = getRouting()
                    ?: CheckInModalWeeklyRouting()
        }

    }

    interface Interactor : ViperRxInteractor {
        override fun attach()
        override fun detach(retainInstance: Boolean)
        fun hasRegionsToday(): Boolean
        fun logDailyPointsClick()
        /**
         * The implementation puts checked-in days first and pads the list with placeholders up to
         * limit.
         */
        fun getLimitedCheckinsItems(limit: Int): List<CheckInDayIconModel>
        fun getNotLimitedCheckinsItems(): List<CheckInDayIconModel>
        fun getRegionCount(): Int
        fun getCheckInDaysLimit(): Int
    }

    interface View : ViperView {
        fun flipCardView()
        fun flipCardForCheckIn()
        override fun getArgs(): Bundle
        override fun getContext(): Context
        /**
         * A PublishSubject does not replay, so events sent before the presenter subscribes are
         * lost.
         */
        val uiEvents: PublishSubject<UiEvent>
        fun hideFlipCardButton()
        fun bindDaysToView(checkInDayList: List<CheckInDayIconModel>)
    }

    interface Routing : ViperRxRouting<Activity> {
        override fun attach(view: ContextHolder)
        override fun detach(retainInstance: Boolean)
        override fun getRelatedContext(): Activity?
        override fun isContextAttached(): Boolean
    }
}
