/*
 * Defines what the profile settings screen's view, interactor and routing must provide. The view
 * renders the email and a list of dynamic demographic fields, shows and hides per-field errors,
 * and exposes a UI event stream plus start and stop signals. The interactor loads and updates
 * demographics, the email and the guest, maps failures to per-field messages and logs analytics.
 * Module hands out the interactor and routing.
 */
package it.quanolio.shopping.ui.more.settings.update.profile

import android.content.Context
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.ProfileUiEvent
import it.quanolio.shopping.ui.more.settings.update.BackHandlingRouting
import it.quanolio.shopping.ui.more.settings.update.UpdateView
import it.quanolio.shopping.util.events.AnalyticsEvent
import java.io.IOException

interface ProfileSettingsContract {
    interface View : UpdateView {
        fun displayDynamicFields(dynamicFields: List<DynamicField>)

        fun setCurrentEmail(currentEmail: String)

        fun showEmailError(errorMessage: String)

        fun hideEmailError()

        fun showDemographicError(fieldKey: String, errorMessage: String)

        fun hideDemographicError(fieldKey: String)

        val uiEvents: Observable<UiEvent>

        val screen: AnalyticsEvent.ScreenEnum

        /**
         * In the fragment, viewStarted and viewStopped each emit a constant 1, so only the moment
         * of emission carries meaning.
         */
        val viewStarted: PublishSubject<Int>

        val viewStopped: PublishSubject<Int>
    }

    interface Interactor : com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor {
        /**
         * Returns the local error messages for a single value change, with an empty list meaning
         * no errors; the field is optional and defaults to null.
         */
        fun getFieldLocalErrors(change: ProfileUiEvent.ValueChange, field: DynamicField? = null): List<String>

        fun updateDemographics(demographicFields: Map<String, String?>): Single<List<DynamicField>>

        fun getDemographicFields(): Single<List<DynamicField>>

        fun getCurrentEmail(): String

        fun updateEmail(email: String): Single<Guest>

        @Throws(IOException::class)
        fun getServerValidationErrors(
            emailAndDemographicFields: List<String>,
            e: Throwable
        ): Map<String, String>

        fun saveUpdatedGuest(guest: Guest)

        fun updateGuest(): Single<Guest>

        fun logSavedProfile(errors: Map<String, String>, email: String?)

        fun logViewStarted(screenEnum: AnalyticsEvent.ScreenEnum)

        fun logViewStopped(screenEnum: AnalyticsEvent.ScreenEnum)

        fun logGuestUpdated()
    }

    interface Routing : BackHandlingRouting<Context>

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Returns the instance already held by BaseModule if there is one; otherwise it builds
             * a new one on each call without storing it here.
             */
            override fun interactor(): Interactor = interactor ?: ProfileSettingsInteractor()

            override fun routing(): Routing = routing ?: ProfileSettingsRouting()
        }
    }
}
