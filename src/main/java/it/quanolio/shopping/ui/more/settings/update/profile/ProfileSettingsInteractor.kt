/*
 * Backs the profile settings screen: it loads and sends demographic fields and the guest's email
 * through the injected repository and API, and it keeps the stored guest up to date. It checks
 * input on the device before sending, and after a failed request it turns the server's HTTP error
 * into per-field messages. It also logs analytics events for the screen. The repository, API and
 * auth adapter come from Koin and are resolved lazily on first use.
 */
package it.quanolio.shopping.ui.more.settings.update.profile

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Single
import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.ui.demographics.ProfileUiEvent
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.exceptions.getErrorMessageOnce
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import retrofit2.HttpException
import java.io.IOException

class ProfileSettingsInteractor : BaseRxInteractor(), ProfileSettingsContract.Interactor, KoinComponent {

    private val demographicsRepository: IDemographicsRepository by inject()
    private val api: IQuanolioApi by inject()
    private val authFacadeAdapter: IAuthFacadeAdapter by inject()

    override fun getCurrentEmail(): String {
        // Returns an empty string when there is no current guest or the guest has no email, so
        // callers never get null.
        return AuthFacade.getCurrentGuest()?.email.orEmpty()
    }

    override fun updateDemographics(updatedInputs: Map<String, String?>): Single<List<DynamicField>> {
        return demographicsRepository.sendDemographics(updatedInputs)
    }

    override fun updateEmail(updatedEmail: String): Single<Guest> {
        // Sends only the email key. The returned guest is not stored here: saveUpdatedGuest or
        // updateGuest does that.
        return api.updateGuest(
            mapOf("email" to updatedEmail)
        )
    }

    override fun getDemographicFields(): Single<List<DynamicField>> {
        return demographicsRepository.getDynamicDemographics()
    }

    @Throws(IOException::class)
    override fun getServerValidationErrors(
        allKeys: List<String>,
        throwable: Throwable
    ): Map<String, String> {

        // A key gets a message when the error body text contains that key. For example, keys
        // ["email","city"] and a body that mentions only "email" give {"email" ->
        // email_already_taken}. A failure that is not an HttpException gives an empty map.
        val errors =
            if (throwable is HttpException) {
                val context = QuanolioApplication.getAppContext()

                allKeys
                    .filter {
                        throwable.getErrorMessageOnce().contains(it)
                    }
                    .map {
                        it to
                            when (it) {
                                "email" -> context.getString(R.string.email_already_taken)
                                else -> context.getString(R.string.invalid_input_data)
                            }
                    }
                    .toMap()
            } else {
                emptyMap()
            }

        return errors
    }

    override fun getFieldLocalErrors(
        inputChange: ProfileUiEvent.ValueChange,
        field: DynamicField?
    ): List<String> {
        val context = QuanolioApplication.getAppContext()
        val errors = mutableListOf<String>()

        when (inputChange) {
            is ProfileUiEvent.ValueChange.Demographics -> {
                // A null field or a field with no rules gives no errors. Each failing rule adds
                // its own message, so one value can produce several.
                field?.validation?.forEach { rule ->
                    if( !rule.validate(inputChange.value)) {
                        errors += rule.getErrorMessage(context)
                    }
                }
            }
            is ProfileUiEvent.ValueChange.Email -> {
                // Checked against Android's built-in EMAIL_ADDRESS pattern.
                if( !android.util.Patterns.EMAIL_ADDRESS.matcher(inputChange.value).matches()) {
                    errors += context.getString(R.string.invalid_email)
                }
            }
        }

        return errors
    }

    override fun saveUpdatedGuest(updatedGuest: Guest) {
        // The guest is replaced inside a Realm transaction that runs on the calling thread.
        QuanolioRealm.getRealm().executeTransaction { r ->
            authFacadeAdapter.replaceCurrentGuest(r, updatedGuest)
        }
    }

    override fun updateGuest(): Single<Guest> {
        // The fetch runs on the io scheduler. doOnSuccess stores the fetched guest on that thread
        // before subscribers receive it.
        return api.guestsMeGet()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .doOnSuccess {
                authFacadeAdapter.replaceCurrentGuestInTransaction(it)
            }
    }

    override fun logSavedProfile(updatedInputs: Map<String, String>, updatedEmail: String?) {
        // For inputs with keys city and age plus a non-null email, this logs "city,age,email". A
        // null email adds nothing.
        val fields = updatedInputs.keys.toMutableList()
        updatedEmail?.let { fields += "email" }
        Events.savedProfile(fields.joinToString(","))
    }

    override fun logGuestUpdated() {
        AppStrategiesFactory.getInstance().trackingStrategy.guestUpdated()
    }

    override fun logViewStarted(screen: AnalyticsEvent.ScreenEnum) {
        Events.startView(screen)
    }

    override fun logViewStopped(screen: AnalyticsEvent.ScreenEnum) {
        Events.stopView(screen)
    }
}
