/*
 * Declares the VIPER pieces of the check-in state screen. The routing opens the QR scanner. The
 * interactor says whether QR check-in is available and which region an action targets. The view
 * exposes its UI events as an Observable. The presenter gets its interactor and routing from
 * Module.
 */
package it.quanolio.shopping.ui.home.check_in.modal.check_in_state

import android.app.Activity
import android.os.Bundle

import io.reactivex.Observable

import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Region
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.util.events.AnalyticsEvent

import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor

interface CheckInStateContract {

    interface Routing : ViperRxRouting<Activity> {
        fun goToQRScanner()
    }

    interface Interactor : ViperRxInteractor {
        fun isQREnabled(): Boolean
        fun logScanQRClicked(screen: AnalyticsEvent.ScreenEnum)
        fun regionForAction(action: Action): Region?
    }

    interface View : ViperView {
        override fun getArgs(): Bundle?
        val uiEvents: Observable<UiEvent>

    }

    class Module {
        companion object : BaseModule<CheckInStateContract.Interactor, CheckInStateContract.Routing>() {
            /**
             * Returns the interactor already held by BaseModule when one is set, and otherwise a
             * new CheckInStateInteractor; routing() follows the same rule.
             */
            override fun interactor() = interactor ?: CheckInStateInteractor()
            override fun routing() = routing ?: CheckInStateRouting()

        }
    }
}
