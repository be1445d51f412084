/*
 * Declares the view, interactor and routing interfaces for the Event details screen, plus a module
 * that supplies the implementations. The presenter gets its interactor and routing through Module.
 * Module returns an instance already set there, otherwise a new default one. The interfaces
 * re-declare base methods to fix their types to Event and Activity.
 */
package it.quanolio.shopping.ui.rows.types.activities.details

import android.app.Activity
import android.content.Context
import android.os.Bundle
import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder

interface ActivityDetailsContract {


    interface View : ViperDetailsView<Event>{
        override fun getContext(): Context

        override fun getArgs(): Bundle
    }

    interface Interactor : IViperDetailsInteractor<Event>{

        override fun attach()

        override fun detach(isFinishing: Boolean)
    }

    interface Routing : IViperDetailsRouting<Activity>{

        override fun attach(viewParam: ContextHolder)

        override fun detach(isFinishing: Boolean)

        override fun getRelatedContext(): Activity?

        override fun isContextAttached(): Boolean

    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * While no interactor is set, each call builds a separate ActivityDetailsInteractor.
             */
            override fun interactor(): Interactor = interactor ?: ActivityDetailsInteractor()

            override fun routing(): Routing = routing ?: ActivityDetailsRouting()

        }
    }
}
