package com.quadarix.mapssdk

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RouteSegmentTest {

    // n0 -(11 m)- n1 -(6 m)- n2 on floor 0, an elevator from n2 to n3 on floor 10, then n3 -(11 m)- n4.
    private val graphJson = """{"graphs":[{
        "graphId":"mall",
        "nodeMapping":{"properties":["barrier","waittime","boundary"],"values":[[""],[],[""]]},
        "edgeMapping":{"properties":["distance","waittime","highway","context"],"values":[[],[],["footway","elevator"],["indoor"]]},
        "nodeData":[
            [550000000,120000000,0,0,0,0],
            [550001000,120000000,0,0,0,0],
            [550001000,120001000,0,0,0,0],
            [550001000,120001000,10,0,0,0],
            [550002000,120001000,10,0,0,0]],
        "edgeData":[
            [[0,1],[11120,0,0,0]],
            [[1,2],[6380,0,0,0]],
            [[2,3],[4000,20,1,0]],
            [[3,4],[11120,0,0,0]]]
    }]}"""

    @Test
    fun aPointMeetsTheRouteOnTheLegOfItsFloor() {
        val graphs = Gson().fromJson(graphJson, GraphCollection::class.java)
        val route = MPRoutingProvider.findRoute(graphs, Point(55.0, 12.0, 0.0), Point(55.0002, 12.0001, 10.0), emptyList())!!
        assertEquals(3, route.getLegs().size)

        assertEquals(0, route.findNearestSegmentPathFromPoint(Point(55.00005, 12.00001), 0).leg)
        assertEquals(2, route.findNearestSegmentPathFromPoint(Point(55.00015, 12.0001), 10).leg)
        // No walking leg on floor 20, and no point at all.
        assertEquals(-1, route.findNearestSegmentPathFromPoint(Point(55.0, 12.0), 20).leg)
        assertEquals(-1, route.findNearestSegmentPathFromPoint(null, 0).leg)
    }
}
