package com.quadarix.mapssdk

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoutingTest {

    /*
     * Ground floor: n0 -(11 m)- n1 -(6 m)- n2, and a detour n0 -(32 m)- n5 -(27 m)- n2.
     * An elevator (20 s wait) joins n2 to n3 on floor 1, and n3 -(11 m)- n4.
     * Node rows: lat*1e7, lng*1e7, floor, then barrier, waittime and boundary.
     * Edge rows: node ids, then distance (mm), waittime, highway and context.
     */
    private val graphJson = """{"graphs":[{
        "graphId":"mall",
        "nodeMapping":{"properties":["barrier","waittime","boundary"],"values":[["","gate"],[],[""]]},
        "edgeMapping":{"properties":["distance","waittime","highway","context"],"values":[[],[],["footway","elevator"],["indoor"]]},
        "nodeData":[
            [550000000,120000000,0,0,0,0],
            [550001000,120000000,0,0,0,0],
            [550001000,120001000,0,0,0,0],
            [550001000,120001000,1,0,0,0],
            [550002000,120001000,1,0,0,0],
            [550000000,120005000,0,0,0,0]],
        "edgeData":[
            [[0,1],[11120,0,0,0]],
            [[1,2],[6380,0,0,0]],
            [[2,3],[4000,20,1,0]],
            [[3,4],[11120,0,0,0]],
            [[0,5],[32000,0,0,0]],
            [[5,2],[27000,0,0,0]]]
    }]}"""

    @Test
    fun routeFollowsTheShortestPathAndSplitsLegsAtFloorChanges() {
        val graphs = Gson().fromJson(graphJson, GraphCollection::class.java)

        val route = MPRoutingProvider.findRoute(graphs, Point(55.0, 12.0, 0.0), Point(55.0002, 12.0001, 1.0), emptyList())!!

        // Floor 0 (two steps, not the detour), the elevator ride, then floor 1.
        // (Inside the package, Kotlin would read the fields of the same names, so the getters are named.)
        val legs = route.getLegs()
        assertEquals(3, legs.size)
        val (ground, elevator, upstairs) = legs
        assertEquals(2, ground.getSteps().size)
        assertEquals(11.12f + 6.38f, ground.getDistance(), 0.01f)
        assertEquals(0, ground.startPoint!!.zIndex)
        assertEquals(0, elevator.startPoint!!.zIndex)
        assertEquals(1, elevator.endPoint!!.zIndex)
        assertEquals("elevator", elevator.getSteps()[0].getHighway())
        // Duration is length over the way's speed plus its wait time.
        assertEquals(4f / Highway.ELEVATOR_SPEED + 20f, elevator.getDuration(), 0.01f)
        assertEquals(1, upstairs.getSteps().size)
        assertEquals(55.0002, upstairs.endPoint!!.lat, 1e-9)

        // A point meets the route on the leg of its floor; on a floor without a walking leg, or with no point, on none.
        assertEquals(0, route.findNearestSegmentPathFromPoint(Point(55.00005, 12.00001), 0).leg)
        assertEquals(2, route.findNearestSegmentPathFromPoint(Point(55.00015, 12.0001), 1).leg)
        assertEquals(-1, route.findNearestSegmentPathFromPoint(Point(55.0, 12.0), 20).leg)
        assertEquals(-1, route.findNearestSegmentPathFromPoint(null, 0).leg)

        // A point on a floor without nodes cannot be routed.
        assertNull(MPRoutingProvider.findRoute(graphs, Point(55.0, 12.0, 5.0), Point(55.0002, 12.0001, 1.0), emptyList()))
    }

    @Test
    fun withoutAPreferenceForStepsTheRouteTakesTheRampOverQuickerSteps() {
        // n0 to n1: steps (7 m, 10 s), or a wheelchair ramp to n2 and on (5 m + 1.3 m, 11 s).
        val graphs = Gson().fromJson("""{"graphs":[{
            "graphId":"mall",
            "nodeMapping":{"properties":["barrier","waittime","boundary"],"values":[[""],[],[""]]},
            "edgeMapping":{"properties":["distance","waittime","highway","context"],"values":[[],[],["footway","steps","wheelchairramp"],["indoor"]]},
            "nodeData":[[550000000,120000000,0,0,0,0],[550000000,120001000,0,0,0,0],[550000500,120000500,0,0,0,0]],
            "edgeData":[[[0,1],[7000,0,1,0]],[[0,2],[5000,0,2,0]],[[2,1],[1300,0,0,0]]]
        }]}""", GraphCollection::class.java)

        val route = MPRoutingProvider.findRoute(graphs, Point(55.0, 12.0, 0.0), Point(55.0, 12.0001, 0.0), emptyList())!!

        assertEquals(listOf("wheelchairramp", "footway"), route.getLegs().flatMap { it.getSteps() }.map { it.getHighway() })
    }

    @Test
    fun aNodeReachedAgainMoreCheaplyIsQueuedByItsNewCost() {
        // n0 to n2: directly (4 m), or through n3 (1 m) and n1 (1 m + 1 m); n1 is first queued by the direct way (10 m).
        val graphs = Gson().fromJson("""{"graphs":[{
            "graphId":"mall",
            "nodeMapping":{"properties":["barrier","waittime","boundary"],"values":[[""],[],[""]]},
            "edgeMapping":{"properties":["distance","waittime","highway","context"],"values":[[],[],["footway"],["indoor"]]},
            "nodeData":[[550000000,120000000,0,0,0,0],[550001000,120001000,0,0,0,0],[550000000,120002000,0,0,0,0],[550001000,120000000,0,0,0,0]],
            "edgeData":[[[0,1],[10000,0,0,0]],[[0,2],[4000,0,0,0]],[[0,3],[1000,0,0,0]],[[3,1],[1000,0,0,0]],[[1,2],[1000,0,0,0]]]
        }]}""", GraphCollection::class.java)

        val route = MPRoutingProvider.findRoute(graphs, Point(55.0, 12.0, 0.0), Point(55.0, 12.0002, 0.0), emptyList())!!

        assertEquals(3f, route.getLegs().single().getDistance(), 0.01f)
    }
}
