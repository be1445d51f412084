/*
 * Runs beacon check-in end to end under Robolectric, with QuanolioApplication, the local
 * BackendServer, a signed-in demo guest and BeaconMonitorService bound through the shadow
 * application. inTheMall prepares that state and returns the starting balance. waitUntil polls a
 * condition while advancing the main looper, and allowLocation answers the app's location
 * permission request. The tests combine these to check the automatic points dialog, the check-in
 * modal, the earn-points card, and the card's timeout path that ends at the QR scanner. Success is
 * confirmed against both the balance stored in Realm and the balance the API returns. tearDown
 * clears the beacon property and Rx hooks, stops the server and Koin and forgets the sign-in, so
 * tests share no state.
 */
package it.quanolio.shopping.monitoring

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import androidx.appcompat.app.AlertDialog

import com.facebook.internal.FacebookInitProvider
import com.squareup.picasso.PicassoProvider

import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.monitoring.BeaconMonitorService
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalDialog
import it.quanolio.shopping.ui.home.check_in.modal.CheckInModal
import it.quanolio.shopping.ui.more.forgetSignIn
import it.quanolio.shopping.ui.more.signInDemoGuest
import it.quanolio.shopping.ui.more.startSignedOut
import it.quanolio.shopping.ui.qr.scanner.viper.QRActivity
import it.quanolio.shopping.ui.shops.storeMallContent
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.widgets.QuanolioButton

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class BeaconCheckInTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Written as uuid:major:minor and passed through the kontakt.beacons property; the tests
     * expect this beacon to earn 10 points with the message "Enjoy the film!".
     */
    private val cinemaLobby = "4920616d-2061-2073-7475-70696420504d:1:3"
    /**
     * A getter, so each use looks up IQuanolioApi in whatever Koin context is current then, not
     * one captured when the test object was made.
     */
    private val api get() = KoinJavaComponent.get<IQuanolioApi>(IQuanolioApi::class.java)

    @Before
    fun setUp() {
        // Runs before the server starts, so each test begins signed out.
        startSignedOut()
        BackendServer.start()
        // The system starts the manifest's content providers before the app; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // Without it the Facebook SDK is not initialised before the application code runs.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
    }

    @After
    fun tearDown() {
        // Clearing the property keeps one test's beacons from appearing in the next.
        System.clearProperty("kontakt.beacons")
        // Undoes the computation scheduler hook the timeout test installs.
        RxJavaPlugins.reset()
        BackendServer.stop()
        stopKoin()
        forgetSignIn()
    }

    /**
     * The signed-in guest with the mall stored as at the app's start, in the mall: Bluetooth and location on, the
     * given beacons in range, and the system's beacon monitor service ready for the app to bind.
     * Gives the guest's balance.
     */
    private fun inTheMall(beaconsInRange: String): Int {
        // The balance is read at sign-in, before any check-in, so the tests can assert before +
        // 10.
        val balance = signInDemoGuest().balance
        storeMallContent()
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        System.setProperty("kontakt.beacons", beaconsInRange)
        val monitor = Robolectric.buildService(BeaconMonitorService::class.java).create().get()
        // Registers the created service's binder for this component, so a bindService call from
        // the app connects to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BeaconMonitorService::class.java), monitor.onBind(Intent()))
        return balance
    }

    private fun waitUntil(condition: () -> Boolean) {
        // At most 100 rounds, about 20 seconds of looper time and 2 seconds of real sleep; on
        // timeout it returns quietly, so the assertion that follows is what fails.
        for (i in 0 until 100) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // The real sleep gives background threads, such as calls to the local server, time to
            // post their results to the looper.
            Thread.sleep(20)
        }
    }

    /** The guest allows the location permission the app asks for. */
    private fun allowLocation(main: MainActivity) {
        // The request is made asynchronously after the tap, so it is polled for instead of read at
        // once.
        waitUntil { shadowOf(main).lastRequestedPermission != null }
        val request = shadowOf(main).lastRequestedPermission
        // single() fails if more than one permission was requested together.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions.single())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Granting in the shadow application first means later permission checks agree with the
        // result passed to the activity.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
    }

    /**
     * Reads the first stored Guest, which here is the demo guest signed in by inTheMall.
     */
    private fun storedBalance() = QuanolioRealm.getRealm().where(Guest::class.java).findFirst()!!.balance

    @Test
    fun withTheAppOpenNearARegionsBeaconTheGuestIsCheckedInOnceAndTold() {
        val before = inTheMall(cinemaLobby)
        // Granted before the activity opens, so no prompt appears and check-in starts on its own.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The points dialog only appears once a check-in result has arrived.
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("You got new points!", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals("Enjoy the film!", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The region is worth 10, so a starting balance of 40, for example, becomes 50.
        assertEquals(before + 10, storedBalance())

        // The beacon stays in range, but the lobby counts once a day.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // After 5 more seconds of looper time the server still reports before + 10, so no second
        // check-in was recorded.
        assertEquals(before + 10, api.guestsMeGet().blockingGet().balance)
        // Counts every AlertDialog shown during the test; a second check-in would raise it to 2.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is AlertDialog })
    }

    @Test
    fun theCheckInModalAsksForLocationThenChecksInAtTheBeaconInRange() {
        val before = inTheMall(cinemaLobby)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Opened as the home screen and the points header open it (when the actions card is off).
        val modal = CheckInModal.newInstance(AnalyticsEvent.ScreenEnum.HOME)
        // Idling afterwards attaches the modal so requireView works.
        modal.show(main.supportFragmentManager, null, false)
        shadowOf(Looper.getMainLooper()).idle()

        // The tap triggers the location permission request that allowLocation then answers.
        modal.requireView().findViewById<QuanolioButton>(R.id.modal_check_in_button).performClick()
        allowLocation(main)

        val description = modal.requireView().findViewById<TextView>(R.id.description)
        // The description stays empty until the check-in result arrives.
        waitUntil { description.text.isNotEmpty() }
        assertEquals("Welcome!", modal.requireView().findViewById<TextView>(R.id.heading).text.toString())
        assertEquals("Enjoy the film!", description.text.toString())
        assertEquals(before + 10, storedBalance())
        assertEquals(before + 10, api.guestsMeGet().blockingGet().balance)
    }

    /** Opens the earn-points card from the home header and taps its check-in action; gives the card's view. */
    private fun checkInFromTheCard(main: MainActivity): View {
        main.findViewById<View>(R.id.check_in_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val card = main.supportFragmentManager.fragments.filterIsInstance<ActionsModalDialog>().single().requireView()
        val actions = card.findViewById<RecyclerView>(R.id.recyclerView)
        // The list is measured at 4000 by up to 1000 pixels and laid out by hand on each poll so
        // the RecyclerView creates child views for items that have arrived; without this
        // childCount can stay 0. The row lookup that follows fails unless exactly one row has the
        // check-in title.
        waitUntil {
            actions.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST))
            actions.layout(0, 0, 4000, 1000)
            actions.childCount > 0
        }
        (0 until actions.childCount).map { actions.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.title).text == "Check in at the mall" }.performClick()
        // Idling after the tap lets the action's click handler run before the card is returned.
        shadowOf(Looper.getMainLooper()).idle()
        return card
    }

    @Test
    fun theEarnPointsCardsCheckInAsksForLocationThenChecksInAtTheBeaconInRange() {
        val before = inTheMall(cinemaLobby)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val card = checkInFromTheCard(main)
        allowLocation(main)

        val description = card.findViewById<TextView>(R.id.status_description)
        waitUntil { description.text.isNotEmpty() }
        assertEquals("Welcome!", card.findViewById<TextView>(R.id.status_title).text.toString())
        assertEquals("Enjoy the film!", description.text.toString())
        assertEquals(before + 10, storedBalance())
        assertEquals(before + 10, api.guestsMeGet().blockingGet().balance)
    }

    @Test
    fun withNoBeaconNearTheCardsCheckInSaysItIsTakingLongerThenGivesUpOfferingTheQRScanner() {
        // No beacons in range, so the search can only time out.
        inTheMall(beaconsInRange = "")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val clock = TestScheduler()
        // Set before the activity is built so timers created during check-in run on this
        // TestScheduler and move only when the test advances it.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val title = checkInFromTheCard(main).findViewById<TextView>(R.id.status_title)

        // After 8 seconds on the test clock the card reports that it is taking longer; the looper
        // idle delivers the text update.
        clock.advanceTimeBy(8, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("This is taking longer", title.text.toString())
        // 12 more seconds, 20 in all, reach the give-up state.
        clock.advanceTimeBy(12, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("No beacon found", title.text.toString())
        // The mall has QR codes, so the panel offers the scanner.
        val scan = (title.parent as View).findViewById<TextView>(R.id.action_button)
        // The scan button sits in the same parent as the status title.
        assertEquals("Scan QR code", scan.text.toString())
        scan.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity reads the intent the tap started without launching the screen; only
        // its component class is checked.
        assertEquals(QRActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
