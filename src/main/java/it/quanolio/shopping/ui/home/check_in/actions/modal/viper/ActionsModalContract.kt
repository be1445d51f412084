/*
 * Sets out the VIPER parts of the actions modal: a passive view, an interactor and an
 * Activity-bound routing. Module supplies default implementations of the last two. The view sends
 * user actions as ActionsModalEvents on uiEvents and takes check-in display commands back. The
 * interactor wraps Bluetooth scanning, permission and location state, messages and analytics. The
 * routing opens the screens that lead out of the modal.
 */
package it.quanolio.shopping.ui.home.check_in.actions.modal.viper

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Observable
import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Region
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.monitoring.BluetoothScanningEvent
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.home.check_in.actions.TriggerType
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalEvents
import it.quanolio.shopping.util.events.AnalyticsEvent
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor

interface ActionsModalContract {

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * An interactor already held by BaseModule is returned if set. Otherwise a new
             * ActionsModalInteractor is built on each call, because nothing is stored here.
             * routing() works the same way.
             */
            override fun interactor(): Interactor = interactor ?: ActionsModalInteractor()

            override fun routing(): Routing = routing ?: ActionsModalRouting()
        }
    }

    interface View : ViperView {
        val uiEvents: Observable<ActionsModalEvents>
        override fun getArgs(): Bundle
        override fun getContext(): Context
        fun dismissDialog()
        /**
         * These two match the public methods of ViperLocationPermissionsFragment.
         */
        fun requestEnablingLocationServices()
        fun requestLocationPermission()
        fun showCheckInLongLoading()
        fun showCheckInError()
        fun showCheckInLoading()
        fun showCheckInSuccess(message: String)
        fun hideActions()
        fun showStatusErrorAndQR()
    }

    interface Interactor : ViperRxInteractor {
        override fun attach()
        override fun detach(retainInstance: Boolean)
        fun enableBluetooth()
        fun isLocationServicesEnabled(): Boolean
        fun startScanning()
        fun stopScanning()
        /**
         * Scanning results arrive on this stream; startScanning and stopScanning control when
         * scanning runs.
         */
        fun observeCheckIns(): Observable<BluetoothScanningEvent>
        fun hasLocationPermission(): Boolean
        /**
         * The region can be null, so the message must be buildable from the action alone.
         */
        fun getSuccessMessage(action: Action, triggeredRegion: Region?): String
        fun logCheckInClick()
        fun logCheckInSuccess()
        fun logCheckInTimedOut()
        fun isQREnabled(): Boolean
        fun logPointsInfoClick()
        fun logStatusScanQRClicked(screen: AnalyticsEvent.ScreenEnum)
        fun logClickedActionTrigger(
            triggerType: TriggerType,
            label: String,
            screen: AnalyticsEvent.ScreenEnum
        )
    }

    interface Routing : ViperRxRouting<Activity> {
        override fun attach(params: ContextHolder)
        override fun isContextAttached(): Boolean
        /**
         * Null when no context is attached; isContextAttached tells the two cases apart.
         */
        override fun getRelatedContext(): Activity?
        override fun detach(retainInstance: Boolean)
        fun goToPointsInfo()
        /**
         * shopId can be null, while shopName is always required.
         */
        fun goToFollowShops(shopId: Int?, shopName: String)
        fun goToScanQR()
        fun goToCompleteProfile(dynamicField: DynamicField, screen: AnalyticsEvent.ScreenEnum)
    }
}
