/*
 * Backs the complete-profile screen by validating input for one dynamic field, sending that field
 * to the demographics repository, saving the updated guest and logging earned points. Its
 * collaborators are injected lazily through Koin, so each one is resolved on first use. The
 * server's response message is decoded before it reaches callers.
 */
package it.quanolio.shopping.ui.home.check_in.actions.completeprofile

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import io.reactivex.Single
import io.realm.Realm

import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.api.model.demographics.CompleteProfileResponse
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.ui.qr.di.ISuccessPointsMessageDecoder
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CompleteProfileInteractor : BaseRxInteractor(), CompleteProfileContract.Interactor, KoinComponent {

    private val demographicsRepository : IDemographicsRepository by inject()

    private val authFacadeAdapter : IAuthFacadeAdapter by inject()

    private val realm : Realm by inject()

    private val eventLogger : IEventsLogger by inject()

    private val successMessageDecoder : ISuccessPointsMessageDecoder by inject()

    override fun getFieldValidationErrors(
            newValue : String,
            dynamicField : DynamicField
    ): List<String> {

        val context = QuanolioApplication.getAppContext()
        // Returns the error message of each validation rule that rejects the new value, in rule
        // order. An empty list means the value passed every rule, or the field has no rules.
        return dynamicField.validation.filter { validationRule -> !validationRule.validate(newValue) }
                .map { validationRule -> validationRule.getErrorMessage(context) }
    }

    /**
     * The response is copied with its message run through the success decoder, so subscribers get
     * the decoded text. Repository errors pass through the Single unchanged.
     */
    override fun updateSingleDemographic(field: DynamicField) : Single<CompleteProfileResponse> =
            demographicsRepository.sendSingleDemographic(field)
                    .map { response -> response.copy(message = successMessageDecoder.decodeSuccessMessage(response.message)) }

    override fun saveUpdatedGuest(guest: Guest) {
        // The guest is replaced inside a Realm transaction, so the write is committed or rolled
        // back as one unit.
        realm.executeTransaction { authFacadeAdapter.replaceCurrentGuest(it, guest) }
    }

    override fun logEarnedPoints(initialPoints: Int, earnedPoints: Int) {
        // Both point counts are logged under the profile-complete type, so these points stay apart
        // from other ways of earning.
        eventLogger.logEarnedPoints(initialPoints, earnedPoints, AnalyticsEvent.EarnedPointsType.PROFILE_COMPLETE)
    }

}
