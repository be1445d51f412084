/*
 * Lists the user actions the search view emits: query text changes, clearing the search, picking a
 * location row and tapping a category.
 */
package it.quanolio.shopping.ui.map.panels.search

sealed class MapLocationsEvents {
    data class SearchQueryChanged(val searchQuery: String) : MapLocationsEvents()
    object ClearSearchClicked : MapLocationsEvents()
    data class MapLocationSelected(val selectedLocation: MapLocation) : MapLocationsEvents()
    data class LocationCategoryClicked(val selectedCategory: MapSearchCategory) : MapLocationsEvents()
}
