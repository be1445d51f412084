/*
 * Drives the More tab of the main activity in Robolectric against the local BackendServer, first
 * signed out and then signed in. Each test starts with empty prefs and a fresh Realm and starts
 * the server. Teardown runs in reverse: the server, then Koin, then the prefs override. The test
 * reads the list's entry texts, taps entries by position and follows the activity or dialog each
 * one starts. It then signs in and reopens the tab to check the guest-only entries around the same
 * info pages.
 */
package it.quanolio.shopping.ui.more

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.StaticHtmlActivity

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class MoreFragmentTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Runs first so that nothing an earlier test stored is seen when the activity reads prefs
        // or Realm.
        startSignedOut()
        BackendServer.start()
    }

    @After
    fun tearDown() {
        BackendServer.stop()
        // Koin's context is global, so stopping it lets the next test's application start Koin
        // again.
        stopKoin()
        forgetSignIn()
    }

    /** The More tab's list, laid out, as the user sees it. */
    private fun openMoreTab(): RecyclerView {
        // setup() takes the activity through create, start and resume, and the extra makes it open
        // on the More tab.
        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent(app, MainActivity::class.java).putExtra("SELECT_STARTING_TAB", R.id.tab_more)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return main.findViewById<RecyclerView>(R.id.options_rv).apply {
            // RecyclerView only creates child views for rows that fit. An exact 1080 by 20000 px
            // layout makes every entry a child, so texts() and getChildAt(n) see the whole list.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 20000)
        }
    }

    /**
     * Children are read in order, which matches the adapter order after a fresh layout from the
     * top.
     */
    private fun RecyclerView.texts() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.listItemText).text.toString() }

    @Test
    fun theMoreTabListsTheMallsInfoPagesAndTheSignedInGuestsOwnEntries() {
        // The order here is the list order, so child 0 is terms of service, child 3 is contact and
        // child 6 is support in the clicks below.
        val infoPages = listOf(R.string.terms_of_service, R.string.privacy_policy, R.string.gift_cards, R.string.contact,
            R.string.parking, R.string.other, R.string.support_dialog_title).map(app::getString)

        val signedOut = openMoreTab()
        assertEquals(infoPages, signedOut.texts())

        // The contact entry opens its page from res/raw.
        signedOut.getChildAt(3).performClick()
        // nextStartedActivity removes and returns the oldest intent started since the last call,
        // so each click's intent is consumed in turn.
        val page = shadowOf(app).nextStartedActivity
        assertEquals(StaticHtmlActivity::class.java.name, page.component!!.className)
        // The default of 0 makes a missing extra fail the comparison instead of passing.
        assertEquals(R.raw.contact_page_content, page.getIntExtra("extra_more_page_content_id", 0))
        val shown = Robolectric.buildActivity(StaticHtmlActivity::class.java, page).setup().get()
        assertTrue(shown.findViewById<TextView>(R.id.contentTextView).text.contains("Westend shopping centre information desk"))

        // Terms of service open the mall's page on its server.
        signedOut.getChildAt(0).performClick()
        val terms = Robolectric.buildActivity(WebActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val termsUrl = shadowOf(terms.findViewById<WebView>(R.id.more_page_webView)).lastLoadedUrl
        // The text is fetched from the URL the WebView loaded, so this checks that the URL points
        // at the terms page the local server serves.
        assertTrue(URL(termsUrl).readText().contains("Points are earned by checking in and are spent on prizes"))

        // The support e-mail names the app's version.
        signedOut.getChildAt(6).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The trailing newline makes the assertion require the version to end its line in the mail
        // body.
        assertTrue(shadowOf(app).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT)!!.contains("App version: 2021.39\n"))

        // The guest is signed in after the first activity is built; openMoreTab builds a new
        // MainActivity, which shows the signed-in list.
        signInDemoGuest()
        val signedIn = openMoreTab().texts()
        assertEquals(app.getString(R.string.profile_settings), signedIn.first())
        // Indices 2 to 8 hold the seven info pages. Index 1 is not checked, and the list must have
        // at least ten entries for last() to be a different row.
        assertEquals(infoPages, signedIn.subList(2, 9))
        assertEquals(app.getString(R.string.sign_out), signedIn.last())
    }
}
