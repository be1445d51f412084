package it.quanolio.shopping.ui.demographics.view.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle

import io.reactivex.p_2
import io.reactivex.y_2

import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent

import mvprouting.MvpRouting

import mvpview.BaseView

/**
 * View, Interactor and Routing of the demographics screen, plus the module that supplies the last
 * two.
 */
interface DemographicsContract {

    interface Interactor : mvpinteractor.Interactor {
        fun getDynamicDemographics(): y_2<List<DynamicField>>
        fun sendDynamicDemographics(demographics: Map<String, String>): y_2<Unit>
        fun updateGuest(): y_2<Unit>
        fun logGuestUpdated()
        fun logDemographicsClosedEvent()
        fun logDemographicsDoItLaterEvent()
        fun logDemographicsSkipQuestionEvent(key: String)
    }

    interface View : BaseView {
        val uiEvents: p_2<UiEvent>
        fun getArgs(): Bundle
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
         * -1 until the pages are set up.
         */
        val adapterItemCount: Int
        fun hideNavigation()
        fun showBottomSheetDialog()
        fun setupToolbar(showBackButton: Boolean)
    }

    interface Routing : MvpRouting<Activity> {
        fun proceedToActivity()
        val relatedContext: Context?
        val isContextAttached: Boolean
        fun logOut()
    }

    class Module {

        companion object : BaseModule<Interactor, Routing>() {

            /**
             * A preset interactor is used when one is present. Otherwise a new
             * DemographicsInteractor is built on each call, with no caching.
             */
            override fun interactor(): Interactor =
                interactor ?: DemographicsInteractor()

            /**
             * The same applies to routing: a preset one is used, or a new DemographicsRouting is
             * built each time.
             */
            override fun routing(): Routing =
                routing ?: DemographicsRouting()
        }
    }
}
