/*
 * Defines the closed set of user actions and lifecycle signals the adjust-directions view emits;
 * each is a singleton object, so a when over them can be exhaustive.
 */
package it.quanolio.shopping.ui.map.panels.adjustdirections

sealed class AdjustDirectionsEvents {

    object CancelButtonClicked : AdjustDirectionsEvents()
    object OriginLocationClicked : AdjustDirectionsEvents()
    object DestinationLocationClicked : AdjustDirectionsEvents()
    object StartNavigationClicked : AdjustDirectionsEvents()
    object SwapLocationsClicked : AdjustDirectionsEvents()
    object OnResume : AdjustDirectionsEvents()
    object OnPause : AdjustDirectionsEvents()

}
