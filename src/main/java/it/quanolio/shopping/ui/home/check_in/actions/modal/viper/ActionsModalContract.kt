package it.quanolio.shopping.ui.home.check_in.actions.modal.viper

import android.app.Activity
import android.content.Context
import android.os.Bundle
import baserouting.MvpRouting
import baseview.AttachParams
import baseview.BaseView
import io.reactivex.p_2
import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Region
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.monitoring.BluetoothScanningEvent
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.home.check_in.actions.TriggerType
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalEvents
import it.quanolio.shopping.util.events.AnalyticsEvent

interface ActionsModalContract {

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Returns the interactor already held by BaseModule when one is set. Otherwise it
             * builds a new one on every call, so callers should keep the instance they get.
             */
            override fun interactor(): Interactor = interactor ?: ActionsModalInteractor()

            /**
             * Same rule as interactor(): a held routing wins, otherwise a new one is built per
             * call.
             */
            override fun routing(): Routing = routing ?: ActionsModalRouting()
        }
    }

    interface View : BaseView {
        fun getUiEvents(): p_2<ActionsModalEvents>
        fun getArgs(): Bundle
        override fun getContext(): Context
        fun dismissDialog()
        fun requestEnablingLocationServices()
        fun requestLocationPermission()
        fun showCheckInLongLoading()
        fun showCheckInError()
        fun showCheckInLoading()
        fun showCheckInSuccess(message: String)
        fun hideActions()
        fun showStatusErrorAndQR()
    }

    interface Interactor : baseinteractor.Interactor {
        override fun attach()
        override fun detach(retainInstance: Boolean)
        fun enableBluetooth()
        fun isLocationServicesEnabled(): Boolean
        fun startScanning()
        fun stopScanning()
        fun observeCheckIns(): p_2<BluetoothScanningEvent>
        fun hasLocationPermission(): Boolean
        /**
         * triggeredRegion may be null, and the message still has to be built from the action
         * alone.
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

    interface Routing : MvpRouting<Activity> {
        override fun attach(params: AttachParams)
        /**
         * Check this first, because getRelatedContext returns null when nothing is attached.
         */
        fun isContextAttached(): Boolean
        fun getRelatedContext(): Context?
        override fun detach(retainInstance: Boolean)
        fun goToPointsInfo()
        /**
         * shopId may be null while shopName is always given.
         */
        fun goToFollowShops(shopId: Int?, shopName: String)
        fun goToScanQR()
        fun goToCompleteProfile(dynamicField: DynamicField, screen: AnalyticsEvent.ScreenEnum)
    }
}
