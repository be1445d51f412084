/*
 * Checks that TierOverviewFragment shows the stored guest's tier and points. The test writes a
 * guest with a balance and a tier into a fresh Realm and starts Koin with that Realm and a
 * resource provider. It then shows the fragment in both display modes inside one activity. The
 * values trace directly: balance 120 gives "120 points", progress 40 of goal 100 sets the bar, and
 * the get-points button is visible only in WITH_GET_POINTS_BUTTON.
 */
package it.quanolio.shopping.ui.tiers.overview

import it.quanolio.shopping.QuanolioApplication
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.google.gson.Gson

import io.realm.Realm
import io.realm.RealmConfiguration

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.R
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.resource.IResourceProvider
import it.quanolio.shopping.util.resource.ResourceProvider

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class TierOverviewFragmentTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theOverviewShowsTheGuestsTierItsProgressTowardsTheGoalAndTheBalance() {
        val app = RuntimeEnvironment.getApplication()
        // A randomly named Realm keeps this guest apart from data written by other tests in the
        // same JVM.
        QuanolioRealm.setConfiguration(RealmConfiguration.Builder().name("${UUID.randomUUID()}.realm").build())
        QuanolioRealm.getRealm().executeTransaction {
            // Gson builds the Guest, including its nested tier, from the JSON; copyToRealmOrUpdate
            // replaces any guest already stored with id 1.
            it.copyToRealmOrUpdate(Gson().fromJson("""{"id": 1, "balance": 120,
                "tier": {"name": "Gold", "icon": "III", "progress": 40, "goal": 100}}""", Guest::class.java))
        }
        // Plural reads its own static provider, set here before the fragment formats "120 points".
        Plural.resourceProvider = ResourceProvider(app)
        stopKoin()
        startKoin {
            modules(module {
                // This is the same Realm the guest was written to, since the configuration was set
                // above.
                single<Realm> { QuanolioRealm.getRealm() }
                single<IResourceProvider> { ResourceProvider(app) }
            })
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        // replace swaps out any fragment already shown, and commitNow makes requireView usable
        // right after.
        fun show(mode: TierOverviewFragment.DisplayMode): View {
            val fragment = TierOverviewFragment.newInstance(mode, ScreenEnum.PRIZES)
            activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
            return fragment.requireView()
        }

        val withButton = show(TierOverviewFragment.DisplayMode.WITH_GET_POINTS_BUTTON)
        // Which child is the ProgressBar depends on the order of children inside TierProgressView.
        val bar = withButton.findViewById<TierProgressView>(R.id.tierProgressView).getChildAt(1) as ProgressBar
        assertEquals("Gold", withButton.findViewById<TextView>(R.id.tierTitle).text.toString())
        assertEquals("120 points", withButton.findViewById<TextView>(R.id.pointsCount).text.toString())
        // progress and max are compared together so that one failure shows both values.
        assertEquals(listOf(40, 100), listOf(bar.progress, bar.max))
        assertEquals(View.VISIBLE, withButton.findViewById<View>(R.id.getPointsButton).visibility)

        val withoutButton = show(TierOverviewFragment.DisplayMode.WITH_NO_BUTTON)
        assertEquals(View.GONE, withoutButton.findViewById<View>(R.id.getPointsButton).visibility)
    }
}
