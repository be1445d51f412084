/*
 * Checks location data from parsing to display rules: LocationDataCache turns JSON text into a
 * LocationDataSet, its raw entries are wrapped in MPLocation, and DisplayRuleManager2 picks a rule
 * for each wrapped location. A second test drives the cache's network load against a local
 * backend, first absent and then running, and gathers each error code the listener gets through a
 * blocking queue, so an answer from another thread can be awaited.
 */
package com.quadarix.mapssdk

import com.quadarix.mapssdk.errors.MIError
import it.quanolio.backend.BackendServer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocationDataTest {

    /**
     * The first entry is a point with a third coordinate, an empty description and a display rule
     * set to invisible; the second is a polygon whose ring closes on its first vertex and has no
     * categories, description or rule.
     */
    private val locationsJson = """[
        {"id":"a1","geometry":{"type":"Point","coordinates":[12.5,55.5,1]},
         "properties":{"name":"Nike Store","type":"Shop","locationType":"poi","floor":1,"floorName":"1st",
                       "categories":{"shoes":"Shoes"},"aliases":[],"description":"",
                       "displayRule":{"visible":false,"zoomFrom":17,"zoomTo":21}}},
        {"id":"r1","geometry":{"type":"Polygon","coordinates":[[[12.0,55.0],[12.001,55.0],[12.001,55.001],[12.0,55.0]]]},
         "properties":{"name":"Room 1","type":"Office","locationType":"room","floor":0}}
    ]"""

    @Test
    fun locationsParseIntoTypedGeometriesAndDisplayRulesApplyByTypeOrBinding() {
        // The parse result is cast, so if parseString starts returning another type this fails
        // with a ClassCastException rather than at an assertion.
        val set = LocationDataCache().parseString(locationsJson) as LocationDataSet
        // The destructuring follows the order of the JSON array: the shop entry first, then the
        // room.
        val (shop, room) = set.locations.map { MPLocation(it) }

        assertTrue(shop.geometry is Point)
        assertTrue(room.geometry is PolygonGeometry)
        // Categories come out as the keys of the categories object, so "shoes" and not its label
        // "Shoes".
        assertEquals(listOf("shoes"), shop.categories)
        assertEquals(1, shop.floor)
        assertEquals("1st", shop.floorName)
        assertTrue(room.isLocationOfTypeRoom)
        // Empty values from the data read as missing.
        assertNull(set.locations[0].properties.description)
        assertTrue(shop.hasDisplayRuleSource())
        assertEquals(false, shop.displayData.displayRule!!.isVisible)

        // Type rules are found by the location's type, case-insensitively; a rule bound to one
        // location wins over its type's rule.
        val rules = DisplayRuleManager2()
        // The rule is keyed "shop" while the data says "Shop", so this lookup only succeeds if the
        // type match ignores case.
        val shopRule = LocationDisplayRule.Builder("shop").setZoomLevelOn(16f).build()
        rules.setRules(listOf(shopRule))
        assertSame(shopRule, rules.getRuleForLocation(shop))
        // The room's type "Office" has no rule, and the lookup gives null rather than some default
        // rule.
        assertNull(rules.getRuleForLocation(room))
        // The zoom-on level is an inclusive lower bound: 16f passes and 15.9f fails.
        assertTrue(shopRule.isVisibleAtZoom(16f))
        assertTrue(!shopRule.isVisibleAtZoom(15.9f))

        // A plain drawable icon is a drawable, and only a vector drawable icon reads as one.
        val plainIcon = LocationDisplayRule.Builder("shop").setBitmapDrawableIcon(1).build()
        assertTrue(plainIcon.isIconADrawable && !plainIcon.isIconAVectorDrawable)
        assertTrue(LocationDisplayRule.Builder("shop").setVectorDrawableIcon(1).build().isIconAVectorDrawable)

        val special = LocationDisplayRule.Builder("nike-special").build()
        // The type rule for "shop" is still set here, so the next assertion shows the bound rule
        // taking precedence over it.
        rules.bindRuleToLocation(special, shop)
        assertSame(special, rules.getRuleForLocation(shop))
    }

    @Test
    fun aFetchThatFailsOrAnswersWithoutJsonReachesTheListenerOnceAsAnError() {
        FileManager.initialize(RuntimeEnvironment.getApplication())
        // Each call uses a new LocationDataCache, and a callback without an error is recorded as
        // 0; after up to 10 s for a first answer it waits 1 s more, so a listener called twice
        // gives a two-element list and fails the single-element assertions.
        fun firstAnswersOf(url: String): List<Int> {
            val answers = LinkedBlockingQueue<Int>()
            val loader = LocationDataCache()
            loader.url = url
            loader.startLoad { _, error -> answers.add(error?.code ?: 0) }
            return listOfNotNull(answers.poll(10, TimeUnit.SECONDS), answers.poll(1, TimeUnit.SECONDS))
        }
        // Both attempts use this URL; the only difference between them is whether the backend is
        // running.
        val url = "http://localhost:${BackendServer.DEFAULT_PORT}/terms/westend"

        // No server: the refused connection is a client error (10). Then a 200 whose body is a
        // web page: the network error (1013).
        assertEquals(listOf(10), firstAnswersOf(url))
        BackendServer.start()
        try {
            assertEquals(listOf(1013), firstAnswersOf(url))
        } finally {
            // Stopped in finally so a failed assertion does not leave the server holding its port
            // for later tests.
            BackendServer.stop()
        }
    }
}
