/*
 * Declares the VIPER pieces of the demographics screen. The interactor loads fields and sends
 * answers as Rx Singles and records analytics events. The view is the passive surface the
 * presenter drives and listens to through uiEvents. Routing moves on to the next activity or logs
 * out. The Module companion returns the interactor or routing held in BaseModule, or a new default
 * instance when none is held.
 */
package it.quanolio.shopping.ui.demographics.view.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle

import io.reactivex.Observable
import io.reactivex.Single

import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent

import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting

import com.mateuszkoslacz.moviper.iface.view.ViperView

interface DemographicsContract {

    interface Interactor : com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor {
        fun getDynamicDemographics(): Single<List<DynamicField>>
        /**
         * Answers are sent as string values keyed by string.
         */
        fun sendDynamicDemographics(demographics: Map<String, String>): Single<Unit>
        fun updateGuest(): Single<Unit>
        fun logGuestUpdated()
        fun logDemographicsClosedEvent()
        fun logDemographicsDoItLaterEvent()
        fun logDemographicsSkipQuestionEvent(key: String)
    }

    interface View : ViperView {
        val uiEvents: Observable<UiEvent>
        override fun getArgs(): Bundle
        fun isRequiredFieldAtPosition(position: Int): Boolean
        fun setupDemographicsPages(demographics: List<DynamicField>)
        fun scrollToKey(key: String)
        fun scrollToNextPage()
        fun validate(): Boolean
        fun hasRequiredFields(): Boolean
        fun displayCloseDialog()
        fun displayLogoutDialog()
        fun hideSkipButton()
        fun showSkipButton()
        /**
         * DemographicsActivity reports -1 here until its pager has an adapter.
         */
        val adapterItemCount: Int
        fun hideNavigation()
        fun showBottomSheetDialog()
        fun setupToolbar(showBackButton: Boolean)
    }

    interface Routing : ViperRxRouting<Activity> {
        fun proceedToActivity()
        override fun getRelatedContext(): Activity?
        override fun isContextAttached(): Boolean
        fun logOut()
    }

    class Module {

        companion object : BaseModule<Interactor, Routing>() {

            /**
             * When the inherited field is null, a new instance is built; nothing here stores it,
             * so each such call creates another.
             */
            override fun interactor(): Interactor =
                interactor ?: DemographicsInteractor()

            override fun routing(): Routing =
                routing ?: DemographicsRouting()
        }
    }
}
