/*
 * Keeps the location last selected on the map, fills the details panel from it, and turns the
 * panel's clicks into analytics, navigation and shared-bus events. MapLocationSelected from the
 * shared map bus sets selectedLocation and updates the view. The click handlers read
 * selectedLocation and do nothing while it is null.
 */
package it.quanolio.shopping.ui.map.panels.details

import com.quadarix.mapssdk.MPLocation
import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import it.quanolio.shopping.ui.map.eventbus.ISharedMapEventsBus
import it.quanolio.shopping.ui.map.eventbus.SharedMapEvents
import it.quanolio.shopping.ui.map.eventbus.SharedMapEvents.DetailsCloseClicked
import it.quanolio.shopping.ui.map.eventbus.SharedMapEvents.DetailsDirectionsClicked
import it.quanolio.shopping.ui.map.eventbus.SharedMapEvents.MapLocationSelected
import it.quanolio.shopping.ui.map.panels.details.DetailsEvents.CloseClicked
import it.quanolio.shopping.ui.map.panels.details.DetailsEvents.DetailsClicked
import it.quanolio.shopping.ui.map.panels.details.DetailsEvents.DirectionsClicked
import it.quanolio.shopping.util.subscribeSafe

class DetailsPresenter : BaseRxPresenter<DetailsContract.View, DetailsContract.Interactor, DetailsContract.Routing>(), org.koin.core.component.KoinComponent {

    private val sharedMapEventsBus by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<ISharedMapEventsBus>()
    }

    /**
     * Written only by prepareView; read by the details and directions handlers.
     */
    var selectedLocation: MPLocation? = null

    override fun attachView(view: DetailsContract.View?) {
        super.attachView(view)

        // Click handlers are subscribed only when a view is passed in; the bus subscription at the
        // end is added either way.
        view?.run {
            uiEvents?.apply {
                listOf(
                        handleDetailsClick(),
                        handleCloseClick(),
                        handleDirectionsClick()
                ).forEach {
                    addSubscription(it)
                }
            }
        }

        addSubscription(sharedMapEventsBus.toObservable().prepareView())
    }

    /**
     * Handle close click
     */
    private fun Observable<DetailsEvents>.handleCloseClick() =
            ofType(CloseClicked::class.java).subscribeSafe {
                /**
                 * Send close to the shared bus
                 */
                sharedMapEventsBus.send(DetailsCloseClicked)
            }

    /**
     * Handle details click
     */
    private fun Observable<DetailsEvents>.handleDetailsClick() =
            ofType(DetailsClicked::class.java).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeSafe {
                // Delivery is moved to the main thread by observeOn, so the logging, Realm lookup
                // and navigation below run there.
                selectedLocation?.let {
                    val locationId = it.id
                    val locationName = it.name
                    interactor.logClickedDetails(locationId, locationName)
                    // Navigation happens only when a stored Shop matches the location and has an
                    // id; for example, a location with no Shop logs the click but opens nothing.
                    interactor.getShopByLocationId(locationId)?.id?.toInt()?.let { shopId ->
                        routing.goToShopDetails(shopId)
                    }
                }
            }

    /**
     * Handle directions click
     */
    private fun Observable<DetailsEvents>.handleDirectionsClick() =
            ofType(DirectionsClicked::class.java).subscribeSafe {
                // Logs the click, then hands the selected location to the map over the shared bus;
                // nothing happens when no location is selected.
                selectedLocation?.let {
                    val locationId = it.id
                    val locationName = it.name
                    interactor.logClickedDirections(locationId, locationName)

                    /**
                     * Send directions event to the map
                     */
                    sharedMapEventsBus.send(DetailsDirectionsClicked(it))
                }
            }

    /**
     * Observe map location selection events
     */
    private fun Observable<SharedMapEvents>.prepareView() =
            ofType(MapLocationSelected::class.java).map {
                it.poiLocation.location
            }.doOnNext {
                // Stored before the view update below, so the click handlers see the new location
                // even when no view is attached.
                selectedLocation = it
            }.subscribeSafe {
                view?.run {
                    // The details button is shown only when a Shop exists for the location id.
                    prepareDetailsPanel(it.name, interactor.getShopByLocationId(it.id) != null)
                }
            }

    override fun createInteractor() = DetailsContract.Module.interactor()

    override fun createRouting() = DetailsContract.Module.routing()
}
