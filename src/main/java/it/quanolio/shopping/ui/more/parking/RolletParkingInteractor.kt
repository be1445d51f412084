/*
 * Implements the parking interactor on top of an injected parking API, an injected resource
 * provider, shared preferences and the analytics events helper. Consent is a single boolean
 * preference that is set to true when saved and removed when cleared. shouldShowConsentDialog
 * simply negates that stored value.
 */
package it.quanolio.shopping.ui.more.parking

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Single
import it.quanolio.shopping.R
import it.quanolio.shopping.api.parking.IParkingApi
import it.quanolio.shopping.api.parking.model.ParkingToken
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.SharedPrefs.Key.PARKING_CONSENT_GRANTED
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.events.AnalyticsEvent.TypeEnum.ACCEPTED_PARKING_CONSENT
import it.quanolio.shopping.util.events.AnalyticsEvent.TypeEnum.DECLINED_PARKING_CONSENT
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.resource.IResourceProvider
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class RolletParkingInteractor : BaseRxInteractor(), RolletParkingContract.Interactor, KoinComponent {

    /**
     * Koin's inject() resolves lazily, so a missing binding fails on first use rather than at
     * construction.
     */
    private val parkingApi: IParkingApi by inject()
    private val resourceProvider: IResourceProvider by inject()

    /**
     * Deletes the key instead of writing false, so a later read sees it as absent.
     */
    override fun clearParkingConsent() = SharedPrefs.removeKey(SharedPrefs.Key.PARKING_CONSENT_GRANTED)

    override fun getParkingToken(): Single<ParkingToken> = parkingApi.parkingToken

    /**
     * Joins the base URL resource with the two token fields; for base B, access a and refresh r
     * the result is "B/?user=a&refresh=r".
     */
    override fun getWebViewUrl(parkingToken: ParkingToken): String =
            "${resourceProvider.getString(R.string.rollet_base_url)}" +
                    "/?user=${parkingToken.access}" +
                    "&refresh=${parkingToken.refresh}"

    override fun hasParkingConsent(): Boolean = SharedPrefs.getBoolean(PARKING_CONSENT_GRANTED)
    override fun logConsentAccepted() {
        Events.simpleEvent(ACCEPTED_PARKING_CONSENT)
    }

    override fun logConsentDeclined() {
        Events.simpleEvent(DECLINED_PARKING_CONSENT)
    }

    /**
     * Start and stop are logged against the same PARKING screen value, so the two calls pair up.
     */
    override fun logViewStarted() = Events.startView(ScreenEnum.PARKING)

    override fun logViewStopped() = Events.stopView(ScreenEnum.PARKING)

    override fun saveParkingConsent() {
        SharedPrefs.put(PARKING_CONSENT_GRANTED, true)
    }

    /**
     * Posts the consent and returns the API's token response, leaving saveParkingConsent to store
     * consent locally.
     */
    override fun sendConsent(): Single<ParkingToken> = parkingApi.postParkingConsent()

    override fun shouldShowConsentDialog(): Boolean = !hasParkingConsent()
}
