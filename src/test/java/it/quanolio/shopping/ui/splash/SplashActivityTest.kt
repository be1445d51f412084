/*
 * Checks the launcher's routing against the local backend. On a first start a new guest and the
 * mall are stored in Realm and RegistrationActivity opens. Once NEVER_OPENED_MAIN_ACTIVITY is
 * false, a start routes to MainActivity and keeps the same guest. The second test replaces the
 * backend with a server that answers 500 on every path. It then binds the shops service directly
 * to check that its listener reports exactly one failure.
 */
package it.quanolio.shopping.ui.splash

import android.os.Looper

import com.sun.net.httpserver.HttpServer

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Organization
import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.services.content.GetShopsWithBeaconsAndPostsService
import it.quanolio.shopping.services.content.NetworkCallbackListener
import it.quanolio.shopping.services.content.NetworkServiceBinder
import it.quanolio.shopping.ui.appIntro.RegistrationActivity
import it.quanolio.shopping.util.SharedPrefs

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class SplashActivityTest {

    @Before
    fun setUp() = startBackendAndFreshApp()

    @After
    fun tearDown() = stopBackendAndApp()

    @Test
    fun theAppStartCreatesTheGuestStoresTheMallAndOpensTheWelcomeScreenThenTheMainScreen() {
        // First start: a new anonymous guest is created, the mall with its shops is stored, the welcome screen opens.
        assertEquals(RegistrationActivity::class.java.name, startTheApp().component!!.className)
        val realm = QuanolioRealm.getRealm()
        val guest = realm.where(Guest::class.java).findAll().single()
        assertTrue(guest.id >= 1000)
        assertEquals("Westend Arcade", realm.where(Organization::class.java).findFirst()!!.name)
        assertNotNull(realm.where(Shop::class.java).equalTo("name", "Cafe Corso").findFirst())

        // Once the main screen has been open, a start keeps the stored guest and goes to the main screen.
        SharedPrefs.put(SharedPrefs.Key.NEVER_OPENED_MAIN_ACTIVITY, false)
        assertEquals(MainActivity::class.java.name, startTheApp().component!!.className)
        // single() also proves that the second start added no guest.
        assertEquals(guest.id, QuanolioRealm.getRealm().where(Guest::class.java).findAll().single().id)
    }

    @Test
    fun aMallRequestThatTheServerFailsIsReportedOnceAsAFailure() {
        // The backend is stopped first so that its port is free for the failing server, and the
        // app's requests reach that server instead.
        BackendServer.stop()
        val failing = HttpServer.create(InetSocketAddress(BackendServer.DEFAULT_PORT), 0)
        // A length of -1 sends the 500 with no body, and the exchange is closed right away.
        failing.createContext("/") { it.sendResponseHeaders(500, -1); it.close() }
        failing.start()
        try {
            // As the start binds the shops service and listens for its result.
            val results = mutableListOf<Boolean>()
            // create() runs the service's onCreate; onBind(null) hands back the same binder the
            // start listens on.
            val service = Robolectric.buildService(GetShopsWithBeaconsAndPostsService::class.java).create().get()
            (service.onBind(null) as NetworkServiceBinder).setListener(object : NetworkCallbackListener {
                override fun requestComplete() { results += true }
                override fun requestFailed(errorCode: Int) { results += false }
            })
            // Waits for the first result.
            waitUntil { results.isNotEmpty() }
            // The looper keeps running for a while after the first result, so a second callback
            // would show up in results before the check.
            repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
            assertEquals(listOf(false), results)
        } finally {
            // The failing server is stopped even when an assertion fails, so later tests can bind
            // the port.
            failing.stop(0)
        }
    }
}
