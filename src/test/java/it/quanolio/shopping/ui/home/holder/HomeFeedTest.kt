/*
 * Exercises the home feed while signed out, and the onboarding sheet across a screen rotation.
 * views() lays out the feed so every row is bound, texts() gathers the titles inside the rows, and
 * opened() taps a view and returns the intent of the screen it starts. The first test checks the
 * rows' titles and where a post, a see-all link and the follow tile lead, and that the prizes row
 * asks the guest to sign in. The second shows one onboarding step, recreates the activity and
 * checks that the sheet is gone.
 */
package it.quanolio.shopping.ui.home.holder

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
import it.quanolio.shopping.ui.home.follow_more_shops.FollowMoreShopsActivity
import it.quanolio.shopping.ui.more.forgetSignIn
import it.quanolio.shopping.ui.more.startSignedOut
import it.quanolio.shopping.ui.posts.details.PostDetailsActivity
import it.quanolio.shopping.ui.rows.allList.AllListActivity
import it.quanolio.shopping.ui.shops.waitUntil
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.widgets.AnimatedBottomSheet

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class HomeFeedTest {

    @Before
    fun setUp() {
        BackendServer.start()
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        startSignedOut()
    }

    @After
    fun tearDown() {
        forgetSignIn()
        BackendServer.stop()
        stopKoin()
    }

    private fun RecyclerView.views(): List<View> {
        // A 20000 px height bound leaves room for every row of the feed, so all rows are bound
        // after layout.
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1000, 20000)
        return (0 until childCount).map { getChildAt(it) }
    }

    /**
     * Walks the view tree depth first and collects, in order, the text of each TextView with this
     * id. A view that is neither such a TextView nor a ViewGroup gives nothing.
     */
    private fun View.texts(id: Int): List<String> =
        if (this is TextView && this.id == id) listOf(text.toString())
        else if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts(id) } else emptyList()

    /** Taps the view; the tap reaches the presenter on the main looper, which opens the next screen. */
    private fun MainActivity.opened(view: View): Intent {
        view.performClick()
        // peekNextStartedActivity leaves the intent in place, and nextStartedActivity then takes
        // it. A later call therefore only sees screens started after this one.
        waitUntil { shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun theHomeFeedShowsTheMallsRowsAndOpensAPostASeeAllListAndFollowMoreShopsButAsksToSignInForPrizes() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val feed = main.findViewById<RecyclerView>(R.id.mall_content_recycler_view)
        // This is the last title in the feed; once it shows, all rows have loaded.
        waitUntil { feed.views().flatMap { it.texts(R.id.title) }.contains("Shopping spree voucher") }
        val rows = feed.views()
        assertEquals(listOf("News from the shops you follow", "Offer of the week", "Autumn wool sweaters -30%", "Prizes",
            "Free coffee at Cafe Corso", "10% off at Peak Sports", "Cinema ticket", "Gold lounge day pass", "Events at Westend",
            "Kids' painting workshop", "Yoga on the roof garden", "Live jazz evening", "Now showing",
            "Competitions", "Win a weekend in Vienna", "Shopping spree voucher"),
            rows.flatMap { it.texts(R.id.title) })

        val post = main.opened(rows.first { it.texts(R.id.title) == listOf("Autumn wool sweaters -30%") }.findViewById(R.id.container))
        assertEquals(PostDetailsActivity::class.java.name, post.component!!.className)
        // The post's id reaches the details screen as selectedObjectId, 1 for the sweater post.
        assertEquals(1, post.getIntExtra("selectedObjectId", -1))

        // Signed out, the prizes are not listed: a dialog offers the prizes tab instead.
        rows.first { it.texts(R.id.title) == listOf("Prizes") }.findViewById<View>(R.id.see_all).performClick()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("Sign in to get prizes", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
        val seeAll = main.opened(rows.first { it.texts(R.id.title) == listOf("Events at Westend") }.findViewById(R.id.see_all))
        assertEquals(AllListActivity::class.java.name, seeAll.component!!.className)
        // The see-all link passes its list name, here activities, under SEE_ALL_URL.
        assertEquals("activities", seeAll.getStringExtra(AllListActivity.SEE_ALL_URL))

        // The feed's second child is the follow tile, which opens follow-more-shops for row 1.
        val follow = main.opened(rows[1].findViewById(R.id.container))
        assertEquals(FollowMoreShopsActivity::class.java.name, follow.component!!.className)
        assertEquals(1, follow.getIntExtra("row_id_extra", -1))
    }

    @Test
    fun aTurnedScreenClosesTheOnboardingSheetThatLostItsSteps() {
        // Seen before, so the home screen opens no onboarding of its own: only the one opened here.
        SharedPrefs.put(SharedPrefs.Key.NEW_HOME_TAB_TOUR, true)
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Both helpers call screen.get() every time, because recreate replaces the activity and
        // its fragment manager.
        fun home() = screen.get().supportFragmentManager.findFragmentById(R.id.main_fragment_container) as? HomeFragment
        fun sheets() = screen.get().supportFragmentManager.fragments.filterIsInstance<AnimatedBottomSheet>()
        // The home fragment is added after setup, so the test waits for it.
        waitUntil { home() != null }
        home()!!.showOneStepCurrentUserOnboarding()
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one sheet: the one just opened.
        assertEquals(1, sheets().size)

        // recreate takes the activity through a configuration change.
        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(sheets().isEmpty())
    }
}
