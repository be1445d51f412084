/*
 * Checks which info fragments the loyalty presenter asks its view to show: the tier overview and
 * tier list for a guest with a tier, and the points info otherwise. Each check stores a guest in a
 * fresh Realm and registers that Realm in Koin. It then attaches a LoyaltyPresenter to a recording
 * fake view and emits ViewCreated. The calls the view records are returned in the order they were
 * made.
 */
package it.quanolio.shopping.ui.rewards.loyalty

import android.app.Application
import android.content.Context
import android.os.Bundle

import com.google.gson.Gson

import io.reactivex.subjects.PublishSubject

import io.realm.Realm
import io.realm.RealmConfiguration

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoyaltyPresenterTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * Returns the names of the fragments shown for the guest described by the given JSON, in call
     * order.
     */
    private fun infoShownFor(guestJson: String): List<String> {
        QuanolioRealm.setConfiguration(RealmConfiguration.Builder().name("${UUID.randomUUID()}.realm").build())
        // The guest is parsed with Gson and stored before the presenter is created, so the
        // presenter can find it when the view reports creation.
        QuanolioRealm.getRealm().executeTransaction { it.copyToRealmOrUpdate(Gson().fromJson(guestJson, Guest::class.java)) }
        // The helper runs twice in one test, and Koin cannot be started while a context is already
        // running. The earlier context is stopped first.
        stopKoin()
        // Anything that resolves Realm through Koin gets the Realm configured just above.
        startKoin { modules(module { single<Realm> { QuanolioRealm.getRealm() } }) }
        val shown = mutableListOf<String>()
        // A fake view that records each show call as a short label. It supplies the application
        // context and the PRIZES screen.
        val view = object : LoyaltyContract.View {
            override val uiEvents = PublishSubject.create<LoyaltyEvent>()
            override val lifecycleEvents = PublishSubject.create<ViewLifecycleEvent>()
            override fun getArgs(): Bundle? = null
            override fun getContext(): Context = RuntimeEnvironment.getApplication()
            override fun getScreen() = ScreenEnum.PRIZES
            override fun showPointsInfoFragment() { shown += "points" }
            override fun showTiersInfoFragment() { shown += "tier overview" }
            override fun showTiersListFragment() { shown += "tier list" }
        }
        // The presenter is attached first so it is subscribed to uiEvents before ViewCreated is
        // emitted. A PublishSubject does not replay earlier events.
        LoyaltyPresenter().attachView(view)
        view.uiEvents.onNext(LoyaltyEvent.ViewCreated)
        return shown
    }

    @Test
    fun aGuestWithATierSeesTheTierOverviewAndListOthersSeeTheirPoints() {
        // A guest with a tier gets the overview and then the list, in that order. A guest without
        // a tier gets only the points info.
        assertEquals(
            listOf("tier overview", "tier list"),
            infoShownFor("""{"id": 1, "balance": 30, "tier": {"name": "Silver", "icon": "II", "progress": 30, "goal": 100}}""")
        )
        assertEquals(listOf("points"), infoShownFor("""{"id": 1, "balance": 30}"""))
    }
}
