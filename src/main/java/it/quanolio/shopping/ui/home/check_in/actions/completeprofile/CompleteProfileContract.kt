package it.quanolio.shopping.ui.home.check_in.actions.completeprofile

import android.app.Activity
import android.content.Context
import android.os.Bundle

import b7.b

import io.reactivex.y_2

import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.api.model.demographics.CompleteProfileResponse
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.util.events.AnalyticsEvent

import routings.MvpRouting

import views.AttachParams
import views.BaseView

/**
 * Contract for the complete-profile screen: what the view shows, where routing goes, and what the
 * interactor does.
 */
interface CompleteProfileContract {

    interface View : BaseView {

        override val context: Context
        val args: Bundle

        /**
         * Every user action on the screen reaches the presenter through this stream as a
         * CompleteProfileEvent.
         */
        val uiEvents: b<CompleteProfileEvent>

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

    interface Routing : MvpRouting<Activity> {

        val isContextAttached: Boolean
        /**
         * Nullable, so callers must handle having no context.
         */
        val relatedContext: Context?

        override fun attach(viewRouter: AttachParams)
        override fun detach(isFinishing: Boolean)

        fun backToActions(screen: AnalyticsEvent.ScreenEnum)
    }

    interface Interactor : interactors.Interactor {

        override fun attach()
        override fun detach(isFinishing: Boolean)

        /**
         * Returns a list so that one value can fail more than one check at once.
         */
        fun getFieldValidationErrors(newValue: String, field: DynamicField): List<String>
        fun saveUpdatedGuest(guest: Guest)
        fun updateSingleDemographic(field: DynamicField): y_2<CompleteProfileResponse>
        fun logEarnedPoints(earnedPoints: Int, screen: Int)
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Uses the instance BaseModule already holds if set; otherwise falls back to a new
             * default.
             */
            override fun interactor() = interactor ?: CompleteProfileInteractor()
            override fun routing() = routing ?: CompleteProfileRouting()
        }
    }
}
