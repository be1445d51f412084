/*
 * Declares the contract for the bottom check-in modal as View, Interactor and Routing interfaces,
 * plus a Module that supplies the last two. The View emits CheckInModalEvent values through
 * uiEvents and can enable, disable or click the check-in button. The Interactor runs the beacon
 * check-in, answers checks on region, visit limits, location services and permission, and logs
 * analytics. The Routing opens points info, and both it and the Interactor follow an attach/detach
 * lifecycle.
 */
package it.quanolio.shopping.ui.home.check_in.modal.bottom

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.kontakt.sdk.android.common.profile.IBeaconDevice
import io.reactivex.Observable
import it.quanolio.androidsdk.models.Action
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.home.check_in.modal.CheckInModalEvent
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.subjects.PublishSubject
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor

interface CheckInModalBottomContract {

    interface View : ViperView {
        override fun getArgs(): Bundle
        override fun getContext(): Context
        /**
         * A PublishSubject replays nothing, so a subscriber receives only events emitted after it
         * subscribes.
         */
        val uiEvents: PublishSubject<CheckInModalEvent>
        fun enableCheckInButton()
        fun disableCheckInButton()
        fun clickCheckIn()
        fun shouldAutostartCheckin(): Boolean
    }

    interface Interactor : ViperRxInteractor {
        override fun attach()
        override fun detach(isFinishing: Boolean)
        /**
         * Returns the actions produced by checking in at the given beacon as an Observable.
         */
        fun checkIn(device: IBeaconDevice): Observable<List<Action>>
        fun isInRegion(device: IBeaconDevice): Boolean
        fun isDailyRegionVisitsLimitReached(): Boolean
        fun isWeeklyCheckInLimitReachedForAllRegionsToday(): Boolean
        fun isLocationServicesEnabled(): Boolean
        fun hasLocationPermission(): Boolean
        // Analytics
        fun logPointsInfoClick()
        fun logCheckInClick()
        fun logCheckInSuccess()
        fun logCheckInTimedOut()
    }

    interface Routing : ViperRxRouting<Activity> {
        override fun attach(params: ContextHolder)
        override fun detach(isFinishing: Boolean)
        /**
         * Nullable, so callers must handle having no attached Activity.
         */
        override fun getRelatedContext(): Activity?
        override fun isContextAttached(): Boolean
        fun goToPointsInfo()
    }

    class Module {
        // Falls back to the default implementations when none has been injected
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * While no interactor is set, each call builds a new default instance, so repeated
             * calls return different objects.
             */
            override fun interactor(): Interactor = interactor ?: CheckInModalBottomInteractor()
            override fun routing(): Routing = routing ?: CheckInModalBottomRouting()
        }
    }
}
