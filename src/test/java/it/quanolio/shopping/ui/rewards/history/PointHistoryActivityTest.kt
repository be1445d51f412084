/*
 * Checks that the point history screen lists a guest's actions and redemptions newest first, each
 * with the balance as it stood right after that entry. The test writes one guest into a fresh
 * Realm, then starts PointHistoryActivity. It reads the action, details and balance text of each
 * laid-out row and compares the rows as joined strings.
 */
package it.quanolio.shopping.ui.rewards.history

import it.quanolio.shopping.QuanolioApplication
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import io.realm.RealmConfiguration

import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Redemption
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.R
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.resource.ResourceProvider

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

import java.util.Date
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class PointHistoryActivityTest {

    /**
     * One day in milliseconds, used to give entries distinct creation times.
     */
    private val day = 86_400_000L

    /**
     * Stops the global Koin context so it does not carry over into the next test.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun theHistoryListsActionsAndRedemptionsNewestFirstWithTheBalanceRightAfterEach() {
        // A randomly named Realm file gives each run an empty database, so guests stored by other
        // tests cannot show up in the list.
        QuanolioRealm.setConfiguration(RealmConfiguration.Builder().name("${UUID.randomUUID()}.realm").build())
        // Plural reads its strings through this provider, so it has to be set before the activity
        // formats the point counts.
        Plural.resourceProvider = ResourceProvider(RuntimeEnvironment.getApplication())
        // 100 is the guest's current balance, which is the balance after the newest entry.
        val guest = Gson().fromJson("""{"id": 1, "balance": 100}""", Guest::class.java)
        // The entries are created on days 1, 3 and 2, so the order of creation differs from the
        // order they should be listed in.
        guest.actions.add(Action().apply { setId(1); setValue(10); setSubjectText("Visit"); setCreated_at(Date(day)) })
        guest.actions.add(Action().apply { setId(2); setValue(20); setSubjectText("Check-in"); setCreated_at(Date(3 * day)) })
        guest.redemptions.add(Redemption().apply { setId(3); setCost(30); setTitle("Coffee"); setCreated_at(Date(2 * day)) })
        QuanolioRealm.getRealm().executeTransaction { it.copyToRealmOrUpdate(guest) }

        // setup() takes the activity through create, start and resume, so the list is populated
        // before it is read.
        val activity = Robolectric.buildActivity(PointHistoryActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_point_history)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            listOf(R.id.tv_point_action, R.id.tv_point_details, R.id.tv_point_balance)
                .joinToString(" | ") { row.findViewById<TextView>(it).text }
        }

        // The balances are traced back from 100: Check-in (day 3, +20) leaves 100. Before it the
        // balance was 100 - 20 = 80, which is what Coffee (day 2, -30) left. Before Coffee it was
        // 80 + 30 = 110, which is what Visit (day 1, +10) left.
        assertEquals(
            listOf(
                "Check-in | +20 points | 100 points",
                "Coffee | -30 points | 80 points",
                "Visit | +10 points | 110 points"
            ),
            rows
        )
    }
}
