/*
 * Declares the roles of the QR list screen. View exposes the click and lifecycle streams and
 * receives the regions. Interactor loads the regions and logs expand and collapse actions.
 * Module's companion supplies the interactor and routing to the presenter.
 */
package it.quanolio.shopping.ui.qr.list.viper

import android.app.Activity
import android.content.Context
import android.os.Bundle
import io.reactivex.Observable
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.qr.list.QRListViewEvents
import it.quanolio.shopping.ui.qr.list.QRRegionsListItem
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsSource

interface QRListContract {

    interface View : com.mateuszkoslacz.moviper.iface.view.ViperView, ILifeCycleEventsSource {
        val viewEvents: Observable<QRListViewEvents>

        override fun getArgs(): Bundle
        override fun getContext(): Context

        fun showRegions(qrRegions: List<QRRegionsListItem>)
    }

    interface Interactor : com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor {
        fun getQRRegionsForToday(): List<QRRegionsListItem>

        /**
         * The presenter passes the clicked item's id here.
         */
        fun logItemCollapsed(position: Int)

        fun logItemExpanded(position: Int)
    }

    interface Routing : com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting<Activity> {
        override fun getRelatedContext(): Activity?
        override fun isContextAttached(): Boolean
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {

            /**
             * Uses the interactor held by BaseModule if one is set; while that field is null, each
             * call returns a new QRListInteractor.
             */
            override fun interactor(): Interactor = interactor ?: QRListInteractor()

            override fun routing(): Routing = routing ?: QRListRouting()
        }
    }
}
