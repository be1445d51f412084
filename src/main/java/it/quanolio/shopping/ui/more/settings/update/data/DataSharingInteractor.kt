/*
 * Implements the screen's interactor with analytics calls, a tracking strategy switch, the Guest
 * stored locally in Realm, and a server call that updates the guest's flag. Koin injects Realm,
 * the API and the auth adapter lazily on first use. The flag is read from Realm and sent to the
 * server by sendData. updateCurrentGuest then writes the returned Guest back inside a Realm
 * transaction.
 */
package it.quanolio.shopping.ui.more.settings.update.data

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Single
import io.realm.Realm
import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class DataSharingInteractor : BaseRxInteractor(), DataSharingContract.Interactor, KoinComponent {

    private val realm: Realm by inject()
    private val api: IQuanolioApi by inject()
    private val authFacadeAdapter: IAuthFacadeAdapter by inject()

    override fun startScreenTracking() = Events.startView(AnalyticsEvent.ScreenEnum.ALLOW_THIRD_PARTY_DATA)
    override fun stopScreenTracking() = Events.stopView(AnalyticsEvent.ScreenEnum.ALLOW_THIRD_PARTY_DATA)
    override fun enableTracking() = AppStrategiesFactory.instance.trackingStrategy.startTracking()
    override fun disableTracking() = AppStrategiesFactory.instance.trackingStrategy.stopTracking()
    /**
     * The query runs when the method is called, not on subscription. If no Guest is stored, it
     * reports true.
     */
    override fun isSharingDataEnabled(): Single<Boolean> {
        realm.where(Guest::class.java).findFirst()?.let {
            return Single.just(it.allowThirdPartyData)
        }
        return Single.just(true)
    }

    override fun sendData(allow: Boolean): Single<Guest> =
            api.updateGuest(mapOf(Pair("allow_third_party_data", allow)))

    override fun updateCurrentGuest(guest: Guest) {
        // replaceCurrentGuest gets the transaction's Realm, so the replacement is committed or
        // rolled back as one unit.
        realm.executeTransaction {authFacadeAdapter.replaceCurrentGuest(it, guest)}
    }

    override fun logClickEvent(allow: Boolean) {
        Events.clickedThirdPartyData(allow)
    }
}
