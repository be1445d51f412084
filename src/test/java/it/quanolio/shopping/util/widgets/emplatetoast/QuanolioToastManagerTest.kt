/*
 * Checks how toasts queue in a RelativeLayout container styled with the app theme: one toast shows
 * at a time and the rest wait. Time is moved on with idleFor on the main looper, so every removal
 * and every next show happens inside those calls.
 */
package it.quanolio.shopping.util.widgets.emplatetoast

import android.os.Looper
import android.view.ContextThemeWrapper
import android.widget.RelativeLayout
import android.widget.TextView

import it.quanolio.shopping.R

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class QuanolioToastManagerTest {

    private val container = RelativeLayout(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
    /**
     * The container is where shown toasts are added as children.
     */
    private val toasts = QuanolioToastManager(null, container)

    /**
     * Reads the title of each toast now in the container.
     */
    private fun shownTitles() = (0 until container.childCount).map { container.getChildAt(it).findViewById<TextView>(R.id.toast_title).text.toString() }

    @Test
    fun anEndlessToastTakenFromTheQueueGivesWayToTheNextQueuedOne() {
        toasts.show(QuanolioToastData.ToastDataBuilder().setTitle("Can't save").build())
        toasts.show(QuanolioToastData.ToastDataBuilder().setTitle("Loading…").makeInfinite().build())
        toasts.show(QuanolioToastData.ToastDataBuilder().setTitle("Profile updated").build())
        // Only the first toast is shown; the other two wait in the queue.
        assertEquals(listOf("Can't save"), shownTitles())

        // After 2000 ms the first toast is gone, and the endless toast taken from the queue gives
        // way to "Profile updated".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertEquals(listOf("Profile updated"), shownTitles())
        // Another 2000 ms removes the last toast, which leaves the container empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertEquals(emptyList<String>(), shownTitles())
    }
}
