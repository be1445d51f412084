/*
 * Ties together the daily check-in card's view, interactor and routing. The view pushes UI events
 * for a presenter to react to. The interactor supplies today's region statuses and logs the
 * weekly-points click.
 */
package it.quanolio.shopping.ui.home.check_in.modal.flipcards.daily

import android.app.Activity
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.check_in.PointsStatusIconModel
import com.mateuszkoslacz.moviper.iface.view.ViperView
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import io.reactivex.subjects.PublishSubject

/**
 * The daily card, on the back of the check-in cards: today's regions with their points and whether
 * the guest has checked in there.
 */
interface CheckInModalDailyContract {

    class Module {
        /**
         * Each call returns the instance BaseModule holds when there is one, otherwise a fresh
         * default.
         */
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor(): Interactor = getInteractor()
                    ?: CheckInModalDailyInteractor()

            override fun routing(): Routing = getRouting()
                    ?: CheckInModalDailyRouting()
        }
    }

    interface Interactor : ViperRxInteractor {
        fun getPointsStatuses(): List<PointsStatusIconModel>
        fun logWeeklyPointsClick()
    }

    interface View : ViperView {
        /**
         * A PublishSubject delivers only to observers already subscribed, so events sent before
         * the presenter subscribes are lost.
         */
        val uiEvents: PublishSubject<UiEvent>
        fun flipCardView()
        fun bindPointsStatuses(pointsStatuses: List<PointsStatusIconModel>)
    }

    interface Routing : ViperRxRouting<Activity>
}
