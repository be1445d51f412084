/*
 * Exercises the parking screen's consent flow end to end against the local BackendServer. RxJava's
 * io scheduler is replaced by a trampoline, so requests finish on the calling thread. Helpers open
 * the activity and idle the main looper, fetch the newest alert dialog, click its buttons and read
 * the url the parking fragment was given as an argument. The test covers two visits: the first
 * grants consent and gets a url carrying both tokens. The second takes the error path, where the
 * stored consent is cleared and a retry grants it again.
 */
package it.quanolio.shopping.ui.more.parking

import android.os.Looper
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.more.forgetSignIn
import it.quanolio.shopping.ui.more.startSignedOut
import it.quanolio.shopping.util.SharedPrefs

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class RolletParkingActivityTest {

    @Before
    fun setUp() {
        startSignedOut()
        BackendServer.start()
        // With the trampoline, io work runs synchronously inside the subscribe call, so a
        // request's result is already handled when idle() returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        // Restores the real schedulers so later tests do not inherit the trampoline.
        RxJavaPlugins.reset()
        BackendServer.stop()
        stopKoin()
        forgetSignIn()
    }

    /**
     * Idling after setup runs the work the activity posted on start, such as showing the consent
     * dialog.
     */
    private fun open(): RolletParkingActivity =
        Robolectric.buildActivity(RolletParkingActivity::class.java).setup().get().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns the most recently shown dialog; the cast throws if that dialog is not an
     * AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * The looper is idled after the click so that whatever the button's handler posted has run
     * before the next assertion.
     */
    private fun AlertDialog.click(button: Int) {
        getButton(button).performClick()
        idle()
    }

    /** The parking web app's address the screen shows, with the user's tokens. */
    private fun RolletParkingActivity.shownUrl(): String? =
        supportFragmentManager.findFragmentById(R.id.parking_fragment_container)?.arguments?.getString("url_to_load")

    @Test
    fun theParkingWebAppOpensWithTheUsersTokensOnceConsentIsGivenAndAsksAgainWhenTheProviderLostTheUser() {
        // First visit: consent is asked; accepting it is sent and kept, and the web app opens.
        val first = open()
        assertEquals(first.getString(R.string.parking_consent_message),
            dialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog().click(AlertDialog.BUTTON_POSITIVE)
        // The flag is read from the empty prefs that startSignedOut installed, so it can only be
        // true because of this accept.
        assertTrue(SharedPrefs.getBoolean(SharedPrefs.Key.PARKING_CONSENT_GRANTED))
        // The escaped dots and question mark match literally. [^&]+ needs a non-empty user token
        // that stops at the next parameter, and .+ needs a non-empty refresh token.
        assertTrue(first.shownUrl()!!.matches(Regex(
            "http://127\\.0\\.0\\.1:8765/parking/\\?user=rollet-access-westend-[^&]+&refresh=rollet-refresh-westend-.+")))

        // The provider no longer knows the user: the stored consent is dropped, and retrying sends it again.
        BackendServer.start()
        val second = open()
        // On this visit the stored consent is already false before any button is pressed.
        assertFalse(SharedPrefs.getBoolean(SharedPrefs.Key.PARKING_CONSENT_GRANTED))
        assertEquals(second.getString(R.string.error_parking_try_again),
            dialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The neutral button is the retry, and it must store consent again before the url is
        // loaded.
        dialog().click(AlertDialog.BUTTON_NEUTRAL)
        assertTrue(SharedPrefs.getBoolean(SharedPrefs.Key.PARKING_CONSENT_GRANTED))
        // Only the address and user prefix are checked on the retry, not the refresh token.
        assertTrue(second.shownUrl()!!.startsWith("http://127.0.0.1:8765/parking/?user=rollet-access-westend-"))
    }
}
