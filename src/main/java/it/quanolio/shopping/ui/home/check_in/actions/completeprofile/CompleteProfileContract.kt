/*
 * Declares the parts of a VIPER screen that edits one dynamic profile field. The View turns user
 * actions into a stream of CompleteProfileEvent values and offers show and hide calls for the
 * field, its validation error, the save button and a status panel. The Interactor validates
 * values, saves the guest and sends a single demographic update. The Routing returns to the
 * actions screen, and Module's companion supplies the Interactor and Routing.
 */
package it.quanolio.shopping.ui.home.check_in.actions.completeprofile

import android.app.Activity
import android.content.Context
import android.os.Bundle

import io.reactivex.subjects.PublishSubject

import io.reactivex.Single

import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.api.model.demographics.CompleteProfileResponse
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.util.events.AnalyticsEvent

import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting

import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor

interface CompleteProfileContract {

    interface View : ViperView {

        override fun getContext(): Context
        override fun getArgs(): Bundle

        /**
         * Being a PublishSubject, it replays nothing, so events emitted before the presenter
         * subscribes never reach it.
         */
        val uiEvents: PublishSubject<CompleteProfileEvent>

        fun showCardContainer()
        fun showDynamicField(field: DynamicField)
        fun showFieldValidationError(errorMessage: String)

        fun showUpdatingLoading()
        fun showUpdatingLongLoading()
        fun showUpdatingError()
        fun showUpdatingSuccess(successMessage: String)

        fun hideFieldValidationError()
        fun hideCardContainer()
        fun hideStatusUI()

        fun disableSaveButton()
        fun enableSaveButton()

        fun dismissDialog()
    }

    interface Routing : ViperRxRouting<Activity> {

        override fun isContextAttached(): Boolean
        override fun getRelatedContext(): Activity?

        override fun attach(viewRouter: ContextHolder)
        override fun detach(isFinishing: Boolean)

        fun backToActions(screen: AnalyticsEvent.ScreenEnum)
    }

    interface Interactor : ViperRxInteractor {

        override fun attach()
        override fun detach(isFinishing: Boolean)

        fun getFieldValidationErrors(newValue: String, field: DynamicField): List<String>
        fun saveUpdatedGuest(guest: Guest)
        /**
         * Returns a Single, so each call yields either one CompleteProfileResponse or one error.
         */
        fun updateSingleDemographic(field: DynamicField): Single<CompleteProfileResponse>
        fun logEarnedPoints(earnedPoints: Int, screen: Int)
    }

    class Module {
        /**
         * Each call returns the interactor or routing that BaseModule already holds when it is
         * non-null, and otherwise builds a new instance.
         */
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor() = interactor ?: CompleteProfileInteractor()
            override fun routing() = routing ?: CompleteProfileRouting()
        }
    }
}
