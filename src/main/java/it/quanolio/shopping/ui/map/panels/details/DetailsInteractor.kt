/*
 * Finds the Shop stored in Realm for a map location and forwards details and directions clicks to
 * the events logger. Realm, the logger and the permission manager come from Koin, each fetched
 * once on first use.
 */
package it.quanolio.shopping.ui.map.panels.details

import io.realm.Realm
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.ui.home.check_in.IPermissionManager
import it.quanolio.shopping.util.events.IEventsLogger

class DetailsInteractor : com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor(), DetailsContract.Interactor, org.koin.core.component.KoinComponent {

    private val realm by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<Realm>()
    }

    private val eventLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<IEventsLogger>()
    }

    private val permissionManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<IPermissionManager>()
    }

    override fun getShopByLocationId(locationId: String): Shop? {
        // Returns the first Shop whose locationId equals the argument, or null when none exists.
        return realm.where(Shop::class.java).equalTo("locationId", locationId).findFirst() as Shop?
    }

    override fun logClickedDetails(locationId: String, locationName: String) {
        eventLogger.logClickedDetails(locationId, locationName)
    }

    override fun logClickedDirections(locationId: String, locationName: String) {
        // Directions logs also record whether location services are enabled at click time.
        eventLogger.logClickedDirections(locationId, locationName, permissionManager.isLocationServiceEnabled())
    }
}
