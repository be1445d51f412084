/*
 * Runs the whole app against the local BackendServer. It opens MainActivity on the rewards tab for
 * the signed-in demo guest and checks the tier header, the horizontal tiers list and the prize
 * rows. A tap on a prize row should then start RewardDetailsActivity for that prize. Because
 * content arrives asynchronously, the test polls, idling the main looper until the expected views
 * are present, before asserting.
 */
package it.quanolio.shopping.ui.rewards.viper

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
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.more.forgetSignIn
import it.quanolio.shopping.ui.more.signInDemoGuest
import it.quanolio.shopping.ui.more.startSignedOut
import it.quanolio.shopping.ui.rewards.details.RewardDetailsActivity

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
class RewardsTabTest {

    @Before
    fun setUp() {
        // The backend must be running before the app makes its first request.
        BackendServer.start()
        // Registers Picasso's content provider so Picasso has a context when the rows load images.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        startSignedOut()
    }

    @After
    fun tearDown() {
        // Sign-in state is cleared before the server stops, and Koin is stopped last.
        forgetSignIn()
        BackendServer.stop()
        stopKoin()
    }

    /**
     * Forces a measure and layout 1000 px wide and up to 20000 px tall. Without it the
     * RecyclerView has no children to read, because no real window lays it out.
     */
    private fun RecyclerView.views(): List<View> {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1000, 20000)
        return (0 until childCount).map { getChildAt(it) }
    }

    /**
     * Collects, depth first, the text of every TextView with the given id inside this view, in
     * child order. Any other view that is not a ViewGroup contributes nothing.
     */
    private fun View.texts(id: Int): List<String> =
        if (this is TextView && this.id == id) listOf(text.toString())
        else if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts(id) } else emptyList()

    /**
     * Polls for up to 5 seconds, draining the main looper every 20 ms. On timeout it returns
     * quietly, and the assertions that follow report the failure.
     */
    private fun waitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun aSignedInGuestSeesTheirTierAndBalanceTheTiersAndThePrizeRowsAndATappedPrizeOpens() {
        signInDemoGuest()
        // The extra makes MainActivity open with the rewards tab selected.
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("SELECT_STARTING_TAB", R.id.tab_rewards)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // The lookups are nullable because the tab's views may not be inflated yet while polling.
        fun rows() = main.findViewById<RecyclerView?>(R.id.mall_content_recycler_view)?.views().orEmpty()
        fun tiers() = main.findViewById<RecyclerView?>(R.id.horizontal_tiers_list)?.views().orEmpty()
        // Waits for the last prize title and at least one tier, so every section of the list has
        // loaded.
        waitUntil { rows().flatMap { it.texts(R.id.title) }.contains("Shopping spree voucher") && tiers().isNotEmpty() }

        assertEquals("Silver", main.findViewById<TextView>(R.id.tierTitle).text.toString())
        assertEquals("150 points", main.findViewById<TextView>(R.id.pointsCount).text.toString())
        assertEquals(listOf("Bronze", "Silver", "Gold"), tiers().flatMap { it.texts(R.id.tierName) })
        val rows = rows()
        // The section headers (Prize of the month, All prizes, Food & drinks, Competitions) appear
        // among the prize titles in list order. Cinema ticket and the coffee prize each appear
        // twice.
        assertEquals(listOf("Prize of the month", "Cinema ticket", "All prizes", "Free coffee at Cafe Corso",
            "10% off at Peak Sports", "Cinema ticket", "Gold lounge day pass", "Food & drinks", "Free coffee at Cafe Corso",
            "Competitions", "Win a weekend in Vienna", "Shopping spree voucher"),
            rows.flatMap { it.texts(R.id.title) })

        // Takes the first row whose only title is Cinema ticket, the one right after Prize of the
        // month.
        rows.first { it.texts(R.id.title) == listOf("Cinema ticket") }.findViewById<View>(R.id.container).performClick()
        // The activity start can be posted to the looper, so the test waits until it is recorded.
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val prize = shadowOf(main).nextStartedActivity
        assertEquals(RewardDetailsActivity::class.java.name, prize.component!!.className)
        // 3 is the id of the tapped Cinema ticket prize, passed as selectedObjectId.
        assertEquals(3, prize.getIntExtra("selectedObjectId", -1))
    }
}
