package com.quadarix.mapssdk

import com.google.android.gms.maps.model.LatLng
import com.mapspeople.micommon.MIGroup
import com.mapspeople.micommon.MILocationStatus
import com.mapspeople.micommon.MITextProperty
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.EnumSet

@RunWith(RobolectricTestRunner::class)
class LocationSearchTest {

    private fun location(id: String, name: String, category: String, floor: Int, lat: Double, status: Int = 3) =
        MPLocation.Builder(id).setName(name).setCategories(listOf(category)).setFloor(floor)
            .setStatus(status).setPosition(LatLng(lat, 12.0)).build()

    private val shopLocations = listOf(
        location("shoes", "Nike Store", "shoes", 0, 55.0000),
        location("cafe", "Coffee Corner", "food", 0, 55.0010),
        location("books", "Book Nook", "books", 1, 55.0020),
        // Active but not searchable.
        location("outlet", "Nike Outlet", "shoes", 0, 55.0030, status = 1)
    )

    private val source = object : MPLocationSource {
        override fun getSourceId() = 0
        override fun getLocations(): List<MPLocation> = shopLocations
        override fun getStatus() = MPLocationSourceStatus.AVAILABLE
        override fun addLocationsObserver(observer: MPLocationsObserver?) {}
        override fun removeLocationsObserver(observer: MPLocationsObserver?) {}
        override fun clearCache() {}
        override fun terminate() {}
    }

    private fun search(query: MPQuery, filter: MPFilter) =
        LocationManager2.getInstance().queryLocations(query, filter).map { it.id }

    @Test
    fun searchMatchesTextCategoriesFloorAndOrdersByDistance() {
        QuadaRix.getInstance().state = 1
        val manager = LocationManager2.getInstance()
        manager.sources.add(source)
        manager.locationService.registerLocationSources(arrayListOf(manager.locationSource))
        // The category group "shoes" is searchable by its name.
        manager.indexIds.put(7, "shoes")
        manager.locationService.setGroups(arrayListOf(MIGroup(7, arrayListOf(), arrayListOf(MITextProperty("en", "name", "Footwear")), EnumSet.of(MILocationStatus.ACTIVE))))

        val all = MPFilter.Builder().build()
        assertEquals(listOf("shoes"), search(MPQuery.Builder().setQuery("  NIKE ").build(), all))
        assertEquals(listOf("shoes", "outlet"), search(MPQuery.Builder().setQuery("nike").build(), MPFilter.Builder().setIgnoreLocationSearchableStatus(true).build()))
        assertEquals(listOf("shoes"), search(MPQuery.Builder().setQuery("footwear").build(), all))
        assertEquals(listOf("cafe"), search(MPQuery.Builder().build(), MPFilter.Builder().setCategories(listOf("food")).build()))
        assertEquals(listOf("books"), search(MPQuery.Builder().build(), MPFilter.Builder().setFloorIndex(1).build()))
        assertEquals(listOf("books", "cafe", "shoes"), search(MPQuery.Builder().setNear(LatLng(55.0021, 12.0)).build(), all))
    }
}
