package it.quanolio.shopping.ui.home.check_in.modal.flipcards.weekly

import android.app.Activity
import android.content.Context
import android.os.Bundle
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.check_in.CheckInDayIconModel

interface CheckInModalWeeklyContract {

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Uses the instance getInteractor() returns; only when that is null is a new
             * CheckInModalWeeklyInteractor created.
             */
            override fun interactor(): Interactor = getInteractor()
                    ?: CheckInModalWeeklyInteractor()

            /**
             * Same fallback for routing: null from getRouting() yields a new
             * CheckInModalWeeklyRouting.
             */
            override fun routing(): Routing = getRouting()
                    ?: CheckInModalWeeklyRouting()
        }

    }

    interface Interactor : k5.b {
        override fun attach()
        override fun detach(retainInstance: Boolean)
        fun hasRegionsToday(): Boolean
        fun logDailyPointsClick()
        /**
         * The result is padded up to limit when shorter, but never trimmed when it has more items.
         */
        fun getLimitedCheckinsItems(limit: Int): List<CheckInDayIconModel>
        fun getNotLimitedCheckinsItems(): List<CheckInDayIconModel>
        fun getRegionCount(): Int
        fun getCheckInDaysLimit(): Int
    }

    interface View : p5.b {
        fun flipCardView()
        fun flipCardForCheckIn()
        fun getArgs(): Bundle
        override fun getContext(): Context
        val uiEvents: b7.b<UiEvent>
        fun hideFlipCardButton()
        fun bindDaysToView(checkInDayList: List<CheckInDayIconModel>)
    }

    interface Routing : o5.b<Activity> {
        override fun attach(view: p5.a_2)
        override fun detach(retainInstance: Boolean)
        fun getRelatedContext(): Context?
        fun isContextAttached(): Boolean
    }
}
