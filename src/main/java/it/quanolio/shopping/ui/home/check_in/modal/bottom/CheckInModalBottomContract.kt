package it.quanolio.shopping.ui.home.check_in.modal.bottom

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.kontakt.sdk.android.common.profile.IBeaconDevice
import io.reactivex.p_2
import it.quanolio.androidsdk.models.Action
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.home.check_in.modal.CheckInModalEvent
import routing.MvpRouting
import view.AttachParams
import view.BaseView

interface CheckInModalBottomContract {

    interface View : BaseView {
        val args: Bundle
        override val context: Context
        val uiEvents: b7.b<CheckInModalEvent>
        fun enableCheckInButton()
        fun disableCheckInButton()
        fun clickCheckIn()
        fun shouldAutostartCheckin(): Boolean
    }

    interface Interactor : interactor.Interactor {
        override fun attach()
        override fun detach(isFinishing: Boolean)
        fun checkIn(device: IBeaconDevice): p_2<List<Action>>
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

    interface Routing : MvpRouting<Activity> {
        override fun attach(params: AttachParams)
        override fun detach(isFinishing: Boolean)
        /**
         * Nullable, so callers must handle the case where no context is available.
         */
        val relatedContext: Context?
        fun isContextAttached(): Boolean
        fun goToPointsInfo()
    }

    class Module {
        // Falls back to the default implementations when none has been injected
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Without an injected interactor, each call builds a new default instance, so separate
             * calls share no state unless one was injected.
             */
            override fun interactor(): Interactor = interactor ?: CheckInModalBottomInteractor()
            /**
             * An injected routing always wins; otherwise every call returns a fresh default
             * routing.
             */
            override fun routing(): Routing = routing ?: CheckInModalBottomRouting()
        }
    }
}
