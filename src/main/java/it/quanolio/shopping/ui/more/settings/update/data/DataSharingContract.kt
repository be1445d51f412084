/*
 * Declares the pieces of the third-party data sharing screen. The interactor reads and sends the
 * sharing flag, switches tracking and logs analytics. The routing is bound to an Activity. The
 * view renders DataSharingState values and exposes its input as a stream of UiEvent. Module
 * supplies the interactor and routing for the screen.
 */
package it.quanolio.shopping.ui.more.settings.update.data

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView

interface DataSharingContract {

    interface Interactor : ViperRxInteractor {
        fun startScreenTracking()
        fun stopScreenTracking()
        fun enableTracking()
        fun disableTracking()
        /**
         * In the shown implementation, the value is read from the first Guest stored locally.
         */
        fun isSharingDataEnabled(): Single<Boolean>
        /**
         * Emits the Guest returned by the server, which updateCurrentGuest can then store locally.
         */
        fun sendData(allow: Boolean): Single<Guest>
        fun updateCurrentGuest(guest: Guest)
        fun logClickEvent(allow: Boolean)
    }

    interface Routing : ViperRxRouting<Activity> {
        override fun getRelatedContext(): Activity?
        override fun isContextAttached(): Boolean
    }

    interface View : ViperView {
        override fun getContext(): Context
        fun setState(state: DataSharingState)
        val uiEvents: Observable<UiEvent>
        override fun getArgs(): Bundle
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Falls back to a new DataSharingInteractor when getInteractor returns null. routing()
             * does the same with DataSharingRouting.
             */
            override fun interactor(): Interactor = this.getInteractor() ?: DataSharingInteractor()
            override fun routing(): Routing = this.getRouting() ?: DataSharingRouting()
        }
    }
}
