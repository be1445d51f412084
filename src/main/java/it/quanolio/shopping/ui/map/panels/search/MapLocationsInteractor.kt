/*
 * Supplies the map search panel with its data: a category list built from map locations,
 * point-of-interest searches, a shop lookup by location id, and analytics calls. getCategories
 * gathers and deduplicates location category keys and shows each by its display value. It puts an
 * "All" entry first and marks it selected. getPOILocations wraps the map SDK's callback search in
 * an RxJava Single. Realm, the event logger and the resource provider come from Koin and are
 * resolved on first use.
 */
package it.quanolio.shopping.ui.map.panels.search

import com.quadarix.mapssdk.MPFilter
import com.quadarix.mapssdk.MPLocation
import com.quadarix.mapssdk.MPQuery
import com.quadarix.mapssdk.QuadaRix
import com.quadarix.mapssdk.errors.MIError
import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Single
import io.realm.Realm
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.R
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.resource.IResourceProvider
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MapLocationsInteractor : BaseRxInteractor(), MapLocationsContract.Interactor, KoinComponent {

    private val realm: Realm by inject()
    private val eventLogger: IEventsLogger by inject()
    private val resourcesProvider: IResourceProvider by inject()

    override fun getCategories(locations: List<MPLocation>): List<MapSearchCategory> {

        // The dictionary maps category keys to display text; if it is null, or a key has no entry,
        // the raw key is shown.
        val categoriesDictionary = QuadaRix.getCategories()
        val categories: MutableList<String> = mutableListOf()

        locations.forEach { location ->
            categories.addAll(
                    location.categories?.toList() ?: emptyList()
            )
        }

        // Duplicates are dropped before sorting, and sorting is by display text, not key:
        // locations tagged ["food","toys"] and ["food"] give one "food" and one "toys", ordered by
        // their display values.
        val resultCategories = categories.distinct().map { key ->

            MapSearchCategory.Category(
                name = key,
                value = categoriesDictionary?.getValue(key) ?: key
            )
        }.sortedBy { it.value }.toMutableList<MapSearchCategory>()

        // Inserted after sorting so "All" stays at index 0; the adapter's clearSelections treats
        // index 0 as the default selection.
        resultCategories.add(0, MapSearchCategory.All(name = resourcesProvider.getString(R.string.all), selected = true))

        return resultCategories
    }

    override fun getPOILocations(query: String?, category: MapSearchCategory?): Single<List<MapLocation.POI>> {

        // No category filter when "All" or nothing is selected
        val categoryFilter = when (category) {
            is MapSearchCategory.Category -> listOf(category.name)
            is MapSearchCategory.All, null -> null
        }

        // Each branch of the callback ends the Single exactly once; an error wins over any
        // locations, and a null list with no error gives an empty result instead of failing.
        return Single.create<List<MapLocation.POI>> { observer ->
            QuadaRix.getLocationsAsync(
                    MPQuery.Builder().setQuery(query).build(),
                    MPFilter.Builder().setCategories(categoryFilter).build()
            ) { locations: List<MPLocation>?, error: MIError? ->
                if (error != null) {
                    // Only the SDK error's message is kept; its type is lost in the plain
                    // Throwable.
                    observer.onError(Throwable(error.message))
                } else if (locations != null) {
                    observer.onSuccess(locations.map {
                        MapLocation.POI(it)
                    })
                } else {
                    observer.onSuccess(emptyList())
                }
            }
        }
    }

    /**
     * Returns the first Shop whose locationId matches, or null; Realm objects are tied to the
     * thread of the injected Realm, so call and use the result there.
     */
    override fun getShopByLocationId(locationId: String): Shop? {
        return realm.where(Shop::class.java)
                .equalTo("locationId", locationId)
                .findFirst()
    }

    override fun logCategoryClick(categoryName: String) {
        eventLogger.logMapCategoryClick(categoryName)
    }

    override fun logLocationClick(location: MPLocation, source: String?) {
        eventLogger.logMapLocationClick(
                locationId = location.id,
                locationName = location.name,
                source = source
        )
    }

    /**
     * true starts and false stops timing of the locations screen, so calls should come in pairs.
     */
    override fun logScreenVisibility(show: Boolean) {
        if(show)
            Events.startView(AnalyticsEvent.ScreenEnum.LOCATIONS)
        else
            Events.stopView(AnalyticsEvent.ScreenEnum.LOCATIONS)
    }

    override fun logSearch(query: String) {
        eventLogger.logMapSearch(query)
    }

    override fun logUserLocationClick() {
        eventLogger.logMapUserLocationClick()
    }
}
