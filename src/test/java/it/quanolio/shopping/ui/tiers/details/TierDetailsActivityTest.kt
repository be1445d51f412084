/*
 * Opens the tier details screen for tier 3 with the demo guest signed in against the local
 * backend. The test waits until the tier name and the last prize are drawn, then checks the texts,
 * the order of the prize list and the info menu route. setUp starts the backend and Picasso's
 * content provider and signs out; tearDown forgets the sign-in before stopping the backend and
 * Koin.
 */
package it.quanolio.shopping.ui.tiers.details

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.PicassoProvider

import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.home.check_in.info_list.PointsRewardsInfoActivity
import it.quanolio.shopping.ui.more.forgetSignIn
import it.quanolio.shopping.ui.more.signInDemoGuest
import it.quanolio.shopping.ui.more.startSignedOut

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class TierDetailsActivityTest {

    @Before
    fun setUp() {
        BackendServer.start()
        // Robolectric does not start the manifest's content providers, so Picasso's provider is
        // set up by hand.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        startSignedOut()
    }

    @After
    fun tearDown() {
        forgetSignIn()
        BackendServer.stop()
        stopKoin()
    }

    /**
     * Collects, depth first, the text of every TextView with the given id under this view. For
     * example, a row whose title is "Cinema ticket" yields ["Cinema ticket"], and views that are
     * neither matching TextViews nor groups yield nothing.
     */
    private fun View.texts(id: Int): List<String> =
        if (this is TextView && this.id == id) listOf(text.toString())
        else if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts(id) } else emptyList()

    @Test
    fun aTappedTierShowsItsDescriptionUnlockedActionsAndPrizesAndLeadsToThePointsInfo() {
        signInDemoGuest()
        // As the tier list opens the tapped tier.
        val intent = Intent(RuntimeEnvironment.getApplication(), TierDetailsActivity::class.java).putExtra("tier_id", 3)
        val screen = Robolectric.buildActivity(TierDetailsActivity::class.java, intent).setup().get()
        val deadline = System.currentTimeMillis() + 5000
        // Lays the list out 1000 px wide and up to 20000 px tall so that RecyclerView creates a
        // row for every item; before the list exists, the result is empty.
        fun prizes(): List<String> = screen.findViewById<RecyclerView?>(R.id.mall_content_recycler_view)?.let { list ->
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
            list.layout(0, 0, 1000, 20000)
            list.texts(R.id.title)
        }.orEmpty()
        // Loops until both the name and the last prize are shown, or 5 s pass. Unlike waitUntil,
        // it only runs queued main-looper work and does not advance time.
        while ((screen.findViewById<TextView>(R.id.tier_name).text.isEmpty() || !prizes().contains("Gold lounge day pass")) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals("Gold", screen.findViewById<TextView>(R.id.tier_name).text.toString())
        assertEquals("Earn 300 points to reach Gold and unlock exclusive prizes.", screen.findViewById<TextView>(R.id.tier_description).text.toString())
        assertEquals("Actions unlocked on Gold", screen.findViewById<TextView>(R.id.actionsTitle).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.actionsSection).visibility)
        // texts matches any TextView with R.id.title, so the "Gold prizes" heading comes first,
        // ahead of the prizes.
        assertEquals(listOf("Gold prizes", "Free coffee at Cafe Corso", "10% off at Peak Sports", "Cinema ticket", "Gold lounge day pass"), prizes())

        shadowOf(screen).clickMenuItem(R.id.info)
        assertEquals(PointsRewardsInfoActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
