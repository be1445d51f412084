/*
 * Checks the details panel presenter with a real Realm holding one Shop whose locationId matches
 * one map location, so that location counts as a shop and the other does not. Selections arrive on
 * the shared bus and button clicks on the view's UI subject. The test reads the panel title and
 * shop flag, the routing call to shop details, the events put back on the bus and the logger
 * calls. Trampoline schedulers make the Rx chains finish inside each send or onNext.
 */
package it.quanolio.shopping.ui.map.panels.details

import android.app.Application
import com.google.gson.Gson
import com.quadarix.mapssdk.MPLocation
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.realm.Realm
import io.realm.RealmConfiguration
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.ui.home.check_in.IPermissionManager
import it.quanolio.shopping.ui.map.Recorder
import it.quanolio.shopping.ui.map.eventbus.ISharedMapEventsBus
import it.quanolio.shopping.ui.map.eventbus.SharedMapEvents
import it.quanolio.shopping.ui.map.eventbus.SharedMapEventsBus
import it.quanolio.shopping.ui.map.panels.search.MapLocation
import it.quanolio.shopping.util.events.IEventsLogger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DetailsPresenterTest {

    /**
     * Registered in Koin as the presenter's bus; sent records what crosses it after setUp.
     */
    private val bus = SharedMapEventsBus()
    private val sent = mutableListOf<SharedMapEvents>()
    private val uiEvents = PublishSubject.create<DetailsEvents>()
    private val view = Recorder(DetailsContract.View::class.java, mapOf("getUiEvents" to { _ -> uiEvents }))
    private val routing = Recorder(DetailsContract.Routing::class.java)
    /**
     * Kept as a field so the test can read the logged event names at the end.
     */
    private val eventsLogger = Recorder(IEventsLogger::class.java)
    private val nike = MPLocation.Builder("loc-nike").setName("Nike Store").build()
    private val toilets = MPLocation.Builder("loc-wc").setName("Toilets").build()

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // A random file name gives every run a fresh Realm, so records from earlier runs can't
        // change the result.
        val realm = Realm.getInstance(RealmConfiguration.Builder().name("${UUID.randomUUID()}.realm").build())
        // The Shop has id 42 and locationId "loc-nike", matching the shop location below; "loc-wc"
        // has no Shop.
        realm.executeTransaction { it.copyToRealmOrUpdate(Gson().fromJson("""{"id": 42, "name": "Nike", "locationId": "loc-nike"}""", Shop::class.java)) }
        startKoin {
            modules(module {
                single<ISharedMapEventsBus> { bus }
                single { realm }
                single<IEventsLogger> { eventsLogger.instance }
                // Every permission check on this recorder returns the default false.
                single<IPermissionManager> { Recorder(IPermissionManager::class.java).instance }
            })
        }
        DetailsContract.Module.routing = routing.instance
        DetailsPresenter().attachView(view.instance)
        bus.toObservable().subscribe { sent.add(it) }
    }

    @After
    fun tearDown() {
        DetailsContract.Module.routing = null
        stopKoin()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun theDetailsButtonShowsOnlyForPlacesThatAreShops() {
        // With nothing selected yet, a details click routes nowhere.
        uiEvents.onNext(DetailsEvents.DetailsClicked)
        assertTrue(routing.args("goToShopDetails").isEmpty())

        bus.send(SharedMapEvents.MapLocationSelected(MapLocation.POI(toilets)))
        // Toilets has no Shop record, so the panel gets its name and false.
        assertEquals(listOf("Toilets", false), view.args("prepareDetailsPanel").last())
        uiEvents.onNext(DetailsEvents.DetailsClicked)
        assertTrue(routing.args("goToShopDetails").isEmpty())

        bus.send(SharedMapEvents.MapLocationSelected(MapLocation.POI(nike)))
        assertEquals(listOf("Nike Store", true), view.args("prepareDetailsPanel").last())
        uiEvents.onNext(DetailsEvents.DetailsClicked)
        // The shop's Realm id 42 is passed to the routing.
        assertEquals(listOf(listOf(42)), routing.args("goToShopDetails"))

        uiEvents.onNext(DetailsEvents.DirectionsClicked)
        assertEquals(SharedMapEvents.DetailsDirectionsClicked(nike), sent.last())
        uiEvents.onNext(DetailsEvents.CloseClicked)
        assertEquals(SharedMapEvents.DetailsCloseClicked, sent.last())
        // The three details clicks yield two details logs, then one directions log, and nothing is
        // logged for close.
        assertEquals(listOf("logClickedDetails", "logClickedDetails", "logClickedDirections"), eventsLogger.names)
    }
}
