/*
 * Exercises the floor selector view directly: feeds it three floors, reads the labels of its child
 * TextViews and its visibility, then clicks a row. The single test builds up state step by step,
 * so later checks depend on the earlier calls. Picks are reported twice, to the selection listener
 * and as an event on the UI subject.
 */
package it.quanolio.shopping.ui.map.floor_selector

import android.app.Application
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.google.gson.Gson
import com.quadarix.mapssdk.Floor
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.ui.map.MapEvents
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MapFloorSelectorTest {

    /**
     * Built through Gson from JSON with zIndex values 0, 10 and 20.
     */
    private val floors = listOf("Ground" to 0, "First" to 10, "Second" to 20)
        .map { (name, zIndex) -> Gson().fromJson("""{"name":"$name","zIndex":$zIndex}""", Floor::class.java) }

    @Test
    fun showsTheFloorsHighestFirstWhenAllowedAndReportsPicks() {
        val selector = MapFloorSelector(RuntimeEnvironment.getApplication())
        val events = mutableListOf<MapEvents>()
        val picked = mutableListOf<Floor>()
        // The subscription is made before the subject is handed over, so events the selector emits
        // are all collected.
        selector.setUiEvents(PublishSubject.create<MapEvents>().also { it.subscribe { e -> events.add(e) } })
        selector.setOnFloorSelectionChangedListener { picked.add(it) }

        selector.setList(floors)
        selector.setSelectedFloorByZIndex(0)
        selector.setUserPositionFloor(10)
        assertEquals(listOf(MapEvents.OnFloorListReady), events)
        // Rows run from the highest zIndex down, and the user's floor, zIndex 10, carries a
        // trailing bullet.
        assertEquals(listOf("Second", "First \u2022", "Ground"), (0 until selector.childCount).map { (selector.getChildAt(it) as TextView).text.toString() })

        // Shown only when the map shows the building, the screen allows it and the map is close enough.
        selector.show(true, false)
        // Even after show(true, false) and zoom 17, the selector stays GONE until canShow is set.
        selector.zoomLevelChanged(17f)
        assertEquals(View.GONE, selector.visibility)
        selector.canShow = true
        assertEquals(View.VISIBLE, selector.visibility)
        // Zoom 15 hides it and zoom 17 shows it again; a null list hides it regardless of zoom.
        selector.zoomLevelChanged(15f)
        assertEquals(View.GONE, selector.visibility)
        selector.zoomLevelChanged(17f)
        selector.setList(null)
        assertEquals(View.GONE, selector.visibility)

        selector.setList(floors)
        // Child 0 is the highest floor, so the pick has zIndex 20.
        selector.getChildAt(0).performClick()
        assertEquals(listOf(20), picked.map { it.zIndex })
        assertEquals(MapEvents.FloorSelectorClicked(picked[0]), events.last())
    }
}
