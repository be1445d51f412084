package com.quadarix.mapssdk

import com.google.android.gms.maps.model.LatLng
import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MapGeometryTest {

    private val gson = GsonBuilder().registerTypeAdapter(Geometry::class.java, GeometryDeserializer()).create()

    // A 100 m x 100 m room (lng first, as in GeoJSON) with a 20 m x 20 m hole in the middle.
    private val roomJson = """{"type":"Polygon","coordinates":[
        [[12.0,55.0],[12.00156,55.0],[12.00156,55.0009],[12.0,55.0009],[12.0,55.0]],
        [[12.00062,55.00036],[12.00094,55.00036],[12.00094,55.00054],[12.00062,55.00054],[12.00062,55.00036]]]}"""

    @Test
    fun geometriesFromJsonAnswerContainmentAreaAndBounds() {
        val room = gson.fromJson(roomJson, Geometry::class.java) as PolygonGeometry
        val point = gson.fromJson("""{"type":"Point","coordinates":[12.0001,55.0002,2]}""", Geometry::class.java) as Point
        assertNull(gson.fromJson("""{"type":"LineString","coordinates":[[12.0,55.0]]}""", Geometry::class.java))

        // Positions are [lng, lat, z].
        assertEquals(55.0002, point.lat, 1e-12)
        assertEquals(12.0001, point.lng, 1e-12)
        assertEquals(2, point.zIndex)

        assertTrue(room.isInside(LatLng(55.0001, 12.0001)))
        assertFalse(room.isInside(LatLng(55.00045, 12.00078))) // in the hole
        assertFalse(room.isInside(LatLng(55.002, 12.0001)))    // north of the room
        assertEquals(0f, room.distanceTo(LatLng(55.0001, 12.0001)), 0f)
        assertEquals(100.0, room.distanceTo(SphericalUtil.computeOffset(LatLng(55.0009, 12.0005), 100.0, 0.0)).toDouble(), 1.0)

        val bounds = room.latLngBounds!!
        assertEquals(55.0, bounds.southwest.latitude, 1e-12)
        assertEquals(12.00156, bounds.northeast.longitude, 1e-12)

        // A location's area is its polygon's less the hole; a point location counts as half a
        // square meter.
        val location = MPLocation.Builder("room").setGeometry(room).build()
        assertEquals(9550.0, location.geometryArea.toDouble(), 100.0)
        assertEquals(Geometry.POINT_AREA, MPLocation.Builder("poi").setGeometry(point).build().geometryArea, 0f)
        // Without an anchor, a room sits at the middle of its bounds.
        assertEquals(bounds.center.latitude, location.latLng.latitude, 1e-12)
    }
}
