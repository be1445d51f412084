/*
 * Checks the points info screen for a signed-in demo guest: it lists three options, and the first
 * one opens the point history. Robolectric records started activities instead of running them, so
 * the history screen is built from the intent the info screen sent. Each history row is then read
 * as action, details and balance.
 */
package it.quanolio.shopping.ui.home.check_in.info_list

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.more.forgetSignIn
import it.quanolio.shopping.ui.more.signInDemoGuest
import it.quanolio.shopping.ui.more.startSignedOut
import it.quanolio.shopping.ui.rewards.history.PointHistoryActivity

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class PointsRewardsInfoActivityTest {

    @Before
    fun setUp() {
        BackendServer.start()
        startSignedOut()
    }

    @After
    fun tearDown() {
        forgetSignIn()
        BackendServer.stop()
        stopKoin()
    }

    /**
     * Measuring 1000 px wide and at most 4000 px tall, then laying out, binds the rows so they can
     * be read as children.
     */
    private fun RecyclerView.rows(): List<View> {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1000, 4000)
        return (0 until childCount).map { getChildAt(it) }
    }

    @Test
    fun aSignedInGuestOpensTheirPointHistoryFromThePointsInfo() {
        signInDemoGuest()
        val info = Robolectric.buildActivity(PointsRewardsInfoActivity::class.java).setup().get()
        val options = info.findViewById<RecyclerView>(R.id.options_rv).rows()
        assertEquals(listOf("Your Points", "How to redeem prizes", "How to earn Points"),
            options.map { it.findViewById<TextView>(R.id.listItemText).text.toString() })

        options[0].performClick()
        // The history activity is started with the recorded intent, so any extras the info screen
        // put on it reach PointHistoryActivity.
        val history = Robolectric.buildActivity(PointHistoryActivity::class.java, shadowOf(info).nextStartedActivity).setup().get()
        val rows = history.findViewById<RecyclerView>(R.id.rv_point_history).rows().map { row ->
            listOf(R.id.tv_point_action, R.id.tv_point_details, R.id.tv_point_balance).joinToString(" | ") { row.findViewById<TextView>(it).text }
        }
        // The balance column is a running total. The 10-point welcome bonus gives 10, and 140 from
        // check-ins brings it to 150. The later entry is listed first.
        assertEquals(listOf("Check-ins | +140 points | 150 points", "Welcome bonus | +10 points | 10 points"), rows)
    }
}
