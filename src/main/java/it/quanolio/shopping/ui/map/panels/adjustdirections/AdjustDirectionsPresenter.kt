/*
 * Presenter for a directions-adjusting panel. It keeps the chosen origin and destination, updates
 * them from view clicks and from events on the shared map event bus, shows their names on the
 * view, and sends bus events for clicks, cancel and start. attachView wires every subscription;
 * from then on all handlers share originLocation, destinationLocation, openedFrom and
 * isPanelActive. The cancel handler reads openedFrom, which is only assigned when a
 * PanelStateChanged event moves the panel into ADJUST_DIRECTIONS, so that event must arrive before
 * any cancel click.
 */
package it.quanolio.shopping.ui.map.panels.adjustdirections

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.disposables.Disposable

import io.reactivex.Observable

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.map.eventbus.ISharedMapEventsBus
import it.quanolio.shopping.ui.map.eventbus.SharedMapEvents
import it.quanolio.shopping.ui.map.panels.MapPanelState
import it.quanolio.shopping.ui.map.panels.adjustdirections.AdjustDirectionsContract.Interactor
import it.quanolio.shopping.ui.map.panels.adjustdirections.AdjustDirectionsContract.Routing
import it.quanolio.shopping.ui.map.panels.adjustdirections.AdjustDirectionsContract.View
import it.quanolio.shopping.ui.map.panels.directions.DirectionsPoint
import it.quanolio.shopping.ui.map.panels.search.MapLocation
import it.quanolio.shopping.util.resource.IResourceProvider
import it.quanolio.shopping.util.subscribeSafe

class AdjustDirectionsPresenter : BaseRxPresenter<View, Interactor, Routing>(), org.koin.core.component.KoinComponent {

    // Dependencies are resolved lazily from the Koin root scope on first access
    private val sharedMapEventsBus: ISharedMapEventsBus by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<ISharedMapEventsBus>()
    }
    private val resourcesProvider: IResourceProvider by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<IResourceProvider>()
    }

    /**
     * Both ends stay null until a DirectionsAdjustClicked or a list or map selection sets them;
     * null shows as an empty name and makes start show the missing-point alert.
     */
    private var originLocation: MapLocation? = null
    private var destinationLocation: MapLocation? = null

    /**
     * Holds the panel state that was shown before this panel opened, so cancel can tell the bus
     * where to go back to.
     */
    private lateinit var openedFrom: MapPanelState

    /**
     * True only between entering ADJUST_DIRECTIONS and the next change to another state; it gates
     * the view-started and view-stopped logging.
     */
    private var isPanelActive = false

    override fun attachView(newView: View?) {
        super.attachView(newView)

        // If the view or its uiEvents is null, no click or lifecycle handlers are attached, but
        // the map bus handlers below are still added.
        newView?.uiEvents?.let {
            val viewSubscriptions = listOf(
                originClick(it),
                destinationClick(it),
                swapLocationsClick(it),
                cancelButtonClick(it),
                startButtonClick(it),
                viewResumed(it),
                viewPaused(it)
            )
            viewSubscriptions.forEach { subscription -> addSubscription(subscription) }
        }

        // The same bus observable feeds four handlers, and each one filters it with ofType for its
        // own event class.
        val mapEvents = sharedMapEventsBus.toObservable()

        val mapEventsSubscriptions = listOf(
            panelStateChanged(mapEvents),
            selectOriginAndDestination(mapEvents),
            selectDestination(mapEvents),
            selectOrigin(mapEvents)
        )

        mapEventsSubscriptions.forEach { addSubscription(it) }
    }

    override fun createInteractor() = AdjustDirectionsContract.Module.interactor()

    override fun createRouting() = AdjustDirectionsContract.Module.routing()

    private fun originClick(uiEvents: Observable<AdjustDirectionsEvents>) = uiEvents
        .ofType(AdjustDirectionsEvents.OriginLocationClicked::class.java)
        .subscribeSafe {
            sharedMapEventsBus.send(SharedMapEvents.AdjustDirectionsOriginClicked)
        }

    private fun destinationClick(uiEvents: Observable<AdjustDirectionsEvents>) = uiEvents
        .ofType(AdjustDirectionsEvents.DestinationLocationClicked::class.java)
        .subscribeSafe {
            sharedMapEventsBus.send(SharedMapEvents.AdjustDirectionsDestinationClicked)
        }

    private fun swapLocationsClick(uiEvents: Observable<AdjustDirectionsEvents>) = uiEvents
        .ofType(AdjustDirectionsEvents.SwapLocationsClicked::class.java)
        .subscribeSafe {
            // Both values are copied first because handleOriginSelected overwrites originLocation.
            // Origin A and destination B become origin B and destination A; without the copy, both
            // would end up as B.
            val origin = originLocation
            val destination = destinationLocation

            handleOriginSelected(destination)
            handleDestinationSelected(origin)
        }

    private fun cancelButtonClick(uiEvents: Observable<AdjustDirectionsEvents>) = uiEvents
        .ofType(AdjustDirectionsEvents.CancelButtonClicked::class.java)
        .subscribeSafe {
            sharedMapEventsBus.send(SharedMapEvents.AdjustDirectionsCancelClicked(openedFrom))
        }

    private fun startButtonClick(uiEvents: Observable<AdjustDirectionsEvents>) = uiEvents
        .ofType(AdjustDirectionsEvents.StartNavigationClicked::class.java)
        .subscribeSafe {
            val origin = originLocation
            val destination = destinationLocation
            // If either end is null, the missing-point alert is shown. Two UserLocation ends
            // compare equal, so they get the same-point alert instead of starting navigation.
            if (origin != null && destination != null) {
                if (origin == destination) {
                    view?.showAlertDialog(resourcesProvider.getString(R.string.start_point_and_destination_are_same))
                } else {
                    sharedMapEventsBus.send(SharedMapEvents.AdjustedDirectionsStartClicked(origin, destination))
                }
            } else {
                view?.showAlertDialog(resourcesProvider.getString(R.string.start_point_or_destination_missing))
            }
        }

    private fun viewResumed(uiEvents: Observable<AdjustDirectionsEvents>) = uiEvents
        .ofType(AdjustDirectionsEvents.OnResume::class.java)
        .subscribeSafe {
            // A resume while another panel is shown does not log; logging happens only while this
            // panel is the active one.
            if (isPanelActive) {
                interactor.logViewStarted()
            }
        }

    private fun viewPaused(uiEvents: Observable<AdjustDirectionsEvents>) = uiEvents
        .ofType(AdjustDirectionsEvents.OnPause::class.java)
        .subscribeSafe {
            if (isPanelActive) {
                interactor.logViewStopped()
            }
        }

    private fun panelStateChanged(mapEvents: Observable<SharedMapEvents>) = mapEvents
        .ofType(SharedMapEvents.PanelStateChanged::class.java)
        .subscribeSafe {
            // Entering ADJUST_DIRECTIONS records the old state, marks the panel active and logs a
            // start. Any other new state while active marks it inactive and logs a stop. Changes
            // that happen while inactive are ignored.
            when {
                it.newState == MapPanelState.ADJUST_DIRECTIONS -> {
                    openedFrom = it.oldState
                    isPanelActive = true
                    interactor.logViewStarted()
                }
                isPanelActive -> {
                    isPanelActive = false
                    interactor.logViewStopped()
                }
            }
        }

    private fun selectOriginAndDestination(mapEvents: Observable<SharedMapEvents>) = mapEvents
        .ofType(SharedMapEvents.DirectionsAdjustClicked::class.java)
        .subscribeSafe {
            val selectedOrigin = it.origin
            val selectedDestination = it.destination

            // Each DirectionsPoint is turned into a MapLocation: a POI keeps its location, and the
            // user's position becomes UserLocation. The when covers both kinds.
            originLocation = when(selectedOrigin){
                is DirectionsPoint.POI -> MapLocation.POI(selectedOrigin.location)
                is DirectionsPoint.UserPosition -> MapLocation.UserLocation
            }

            destinationLocation = when(selectedDestination){
                is DirectionsPoint.POI -> MapLocation.POI(selectedDestination.location)
                is DirectionsPoint.UserPosition -> MapLocation.UserLocation
            }

            // The fields are already set above. Calling the handlers again pushes both names to
            // the view.
            handleOriginSelected(originLocation)
            handleDestinationSelected(destinationLocation)
            interactor.logClickedAdjustRoute()
        }

    /**
     * A destination can come from the locations list or from a map selection. Map selections only
     * ever change the destination, never the origin.
     */
    private fun selectDestination(mapEvents: Observable<SharedMapEvents>): Disposable {
        val fromListDestination = mapEvents
            .ofType(SharedMapEvents.LocationsListDestinationSelected::class.java)
            .map { it.destination }

        val fromMapDestination = mapEvents
            .ofType(SharedMapEvents.MapLocationSelected::class.java)
            .map { it.poiLocation }

        return Observable.merge(fromListDestination, fromMapDestination)
            .subscribeSafe { handleDestinationSelected(it) }
    }

    /**
     * The origin can only change through a list selection or a swap.
     */
    private fun selectOrigin(mapEvents: Observable<SharedMapEvents>) = mapEvents
        .ofType(SharedMapEvents.LocationsListOriginSelected::class.java)
        .map { it.origin }
        .subscribeSafe { handleOriginSelected(it) }

    /**
     * Every origin change goes through here, so the shown name always matches the stored value.
     */
    private fun handleOriginSelected(location: MapLocation?) {
        originLocation = location
        showOriginName()
    }

    private fun handleDestinationSelected(location: MapLocation?) {
        destinationLocation = location
        showDestinationName()
    }

    private fun showDestinationName() {
        view?.showDestinationName(
            when (val loc = destinationLocation) {
                MapLocation.UserLocation -> resourcesProvider.getString(R.string.your_location)
                is MapLocation.POI -> loc.location.name
                // A null destination shows an empty name, which clears any earlier text on the
                // view.
                null -> ""
            }
        )
    }

    private fun showOriginName() {
        view?.showOriginName(
            when (val loc = originLocation) {
                MapLocation.UserLocation -> resourcesProvider.getString(R.string.your_location)
                is MapLocation.POI -> loc.location.name
                null -> ""
            }
        )
    }
}
