/*
 * Tests TierListFragment inside a plain FragmentActivity, with Koin holding only a stubbed tier
 * repository and a resource provider. The stub fails the first getTiers call and returns two tiers
 * on every later call. The test therefore sees the error layer, presses try again, sees the list
 * and taps the second row to check the details intent. The io scheduler is replaced by trampoline
 * so loads run on the calling thread; tearDown stops Koin and resets the Rx hooks.
 */
package it.quanolio.shopping.ui.tiers.list

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.Single
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.R
import it.quanolio.shopping.repository.ITierRepository
import it.quanolio.shopping.ui.tiers.details.TierDetailsActivity
import it.quanolio.shopping.ui.tiers.model.TierData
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

import java.io.IOException

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TierListFragmentTest {

    @After
    fun tearDown() {
        stopKoin()
        RxJavaPlugins.reset()
    }

    @Test
    fun aFailedLoadOffersTryAgainThenTheTiersAreListedAndATappedTierOpensItsDetails() {
        var loads = 0
        val tiers = object : ITierRepository {
            // The list never asks for a single tier, so this stub throws if it is ever called.
            override fun getTier(id: Int): Single<TierData?> = throw UnsupportedOperationException()
            // loads++ == 0 compares before incrementing: call 0 gives the IOException, and calls 1
            // and later give Silver and Gold.
            override fun getTiers(): Single<List<TierData>> =
                if (loads++ == 0) Single.error(IOException("offline"))
                else Single.just(listOf(TierData(1, "Silver", "II", "", emptyList()), TierData(2, "Gold", "III", "", emptyList())))
        }
        // Work subscribed on Schedulers.io() runs immediately on the current thread.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Stopping first makes sure startKoin finds no context left running.
        stopKoin()
        startKoin {
            modules(module {
                single<ITierRepository> { tiers }
                single<IResourceProvider> { ResourceProvider(RuntimeEnvironment.getApplication()) }
            })
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = TierListFragment()
        // commitNow attaches the fragment synchronously, and idle() then runs the posted
        // main-thread work, so the failed load's views are in place.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val view = fragment.requireView()

        // After the failure, both the loading/retry view and the error layer are visible.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(R.id.loading_retry_view, R.id.error_layer).map { view.findViewById<View>(it).visibility })
        view.findViewById<View>(R.id.tryAgainButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val list = view.findViewById<RecyclerView>(R.id.horizontal_tiers_list)
        // No window lays the list out, so measure and layout are done here; 1000×400 leaves room
        // for both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1000, 400)
        // Children are read in adapter order, so the names follow the list returned by the stub.
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tierName).text.toString() }
        assertEquals(listOf("Silver", "Gold"), names)
        assertEquals(View.GONE, view.findViewById<View>(R.id.loading_retry_view).visibility)

        // The second row is Gold, whose id is 2.
        list.getChildAt(1).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(TierDetailsActivity::class.java.name, started.component!!.className)
        // The default of -1 makes a missing extra fail the check.
        assertEquals(2, started.getIntExtra(TierDetailsActivity.TIER_ID_KEY, -1))
    }
}
