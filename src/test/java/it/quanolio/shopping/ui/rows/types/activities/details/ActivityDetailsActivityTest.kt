/*
 * Signs the demo guest up, through ActivityDetailsActivity against the local BackendServer, for a
 * free activity and then a paid one. After each sign-up the test checks the result dialog and the
 * disabled button. It checks the flag stored on the Event in Realm and, for the paid one, the 20
 * point deduction both in Realm and on the server. The io scheduler is trampolined, and the main
 * looper is drained after each click so dialogs and state changes are visible before the
 * assertions.
 */
package it.quanolio.shopping.ui.rows.types.activities.details

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.squareup.picasso.PicassoProvider

import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

import it.quanolio.androidsdk.models.Event
import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.ui.more.forgetSignIn
import it.quanolio.shopping.ui.more.signInDemoGuest
import it.quanolio.shopping.ui.more.startSignedOut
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

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class ActivityDetailsActivityTest {

    @Before
    fun setUp() {
        startSignedOut()
        BackendServer.start()
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // Trampoline makes io work, such as the sign-up request, run synchronously on the calling
        // thread.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        forgetSignIn()
        BackendServer.stop()
        stopKoin()
    }

    /**
     * The most recently shown dialog, cast so its title and buttons can be read.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun signingUpForAFreeActivityOrAPaidOneAfterConfirmingSpendsItsCostAndMarksItSignedUp() {
        // The balance is read right after sign-in, so the final check only has to allow for the 20
        // points spent here.
        val before = signInDemoGuest().balance
        val realm = QuanolioRealm.getRealm()
        // As the activities list opens the tapped one.
        val intent = Intent(RuntimeEnvironment.getApplication(), ActivityDetailsActivity::class.java)
            .putExtra("selectedObjectId", 1).putExtra("detailsObjectsIds", intArrayOf(1, 2, 3))
        val screen = Robolectric.buildActivity(ActivityDetailsActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The same button is reused as the screen pages to the next activity, so this reference
        // stays valid.
        val signUp = screen.findViewById<QuanolioButton>(R.id.join_button)

        // A free one signs up at once, on a screen that has shown no dialog yet.
        assertEquals("Kids' painting workshop", screen.findViewById<TextView>(R.id.activity_name).text.toString())
        signUp.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("You are signed up!", latestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // Once signed up, the button is disabled and the Event is flagged in Realm.
        assertEquals(false, signUp.isEnabled)
        assertEquals(true, realm.where(Event::class.java).equalTo("id", 1).findFirst()!!.alreadySignedUp)
        // Dismisses the success dialog so the next dialog becomes the latest one.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The next one costs points.
        screen.findViewById<View>(R.id.details_right_arrow).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Yoga on the roof garden", screen.findViewById<TextView>(R.id.activity_name).text.toString())
        assertEquals("Sundays 09:00-10:00", screen.findViewById<TextView>(R.id.activity_info).text.toString())
        assertEquals("20 points", screen.findViewById<TextView>(R.id.activity_cost).text.toString())

        // A paid activity first asks for confirmation. Pressing the positive button confirms the
        // sign-up.
        signUp.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("You are signed up!", latestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals(false, signUp.isEnabled)
        assertEquals(true, realm.where(Event::class.java).equalTo("id", 2).findFirst()!!.alreadySignedUp)
        // Realm's guest balance drops by exactly the 20 point cost.
        assertEquals(before - 20, realm.where(Guest::class.java).findFirst()!!.balance)
        // Fetching the guest from the API shows the server deducted the same 20 points.
        assertEquals(before - 20, KoinJavaComponent.get(IQuanolioApi::class.java).guestsMeGet().blockingGet().balance)
    }
}
