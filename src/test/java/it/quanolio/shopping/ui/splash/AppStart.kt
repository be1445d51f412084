package it.quanolio.shopping.ui.splash

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager

import com.facebook.internal.FacebookInitProvider

import io.realm.RealmConfiguration

import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.backend.BackendServer
import it.quanolio.shopping.util.SharedPrefs

import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.time.Duration
import java.util.UUID

/**
 * The backend stand-in from its seed, and an app on empty prefs and Realm (SharedPrefs and QuanolioRealm keep the
 * first instance they get for the whole run). The system starts the manifest's content providers, here the Facebook
 * SDK's, before the app; Robolectric leaves that to the test.
 */
fun startBackendAndFreshApp() {
    BackendServer.start()
    Robolectric.setupContentProvider(FacebookInitProvider::class.java)
    SharedPrefs.setPrefsMock(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()))
    QuanolioRealm.setConfiguration(RealmConfiguration.Builder().name("${UUID.randomUUID()}.realm").build())
}

/** Leaves no session, prefs or stored mall behind for the tests that run next in this JVM. */
fun stopBackendAndApp() {
    BackendServer.stop()
    stopKoin()
    SharedPrefs.setPrefsMock(null)
    QuanolioRealm.setConfiguration(RealmConfiguration.Builder().name("${UUID.randomUUID()}.realm").build())
}

/** Runs the main looper, frames included, until the condition holds (answers arrive on OkHttp's threads), at most 5 s. */
fun waitUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 5000
    while (!condition() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
}

/** Starts the activity the intent names, as the system would. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> open(intent: Intent): T =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

/** The next screen an activity started, waiting for it to route on and finish. */
fun Activity.nextScreen(): Intent {
    waitUntil { isFinishing }
    return shadowOf(this).nextStartedActivity
}

/** Boots the launcher screen and returns the screen it routes on to. */
fun startTheApp(): Intent = Robolectric.buildActivity(SplashActivity::class.java).setup().get().nextScreen()
