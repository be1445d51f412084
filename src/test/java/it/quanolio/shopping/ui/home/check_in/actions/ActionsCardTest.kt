/*
 * Drives the home screen's earn-points card under Robolectric, against BackendServer. A demo guest
 * signs in, mall content is stored, MainActivity is built, and the card is opened from the
 * check-in button. openTheCard and the action extension find rows by their title text. After each
 * tap the main looper is idled, so posted work runs before a started intent or a shown fragment is
 * read. The first test checks the listed actions and where two of them lead. The second fills the
 * profile's first missing field and checks that the balance grows by the action's points, both
 * locally and on the server.
 */
package it.quanolio.shopping.ui.home.check_in.actions

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.internal.FacebookInitProvider
import com.squareup.picasso.PicassoProvider

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.home.check_in.actions.completeprofile.CompleteProfileModalDialog
import it.quanolio.shopping.ui.home.check_in.actions.followxshops.FollowShopsActivity
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalDialog
import it.quanolio.shopping.ui.more.forgetSignIn
import it.quanolio.shopping.ui.more.signInDemoGuest
import it.quanolio.shopping.ui.more.startSignedOut
import it.quanolio.shopping.ui.qr.scanner.viper.QRActivity
import it.quanolio.shopping.ui.shops.storeMallContent
import it.quanolio.shopping.ui.shops.waitUntil

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class ActionsCardTest {

    @Before
    fun setUp() {
        BackendServer.start()
        // The system starts the manifest's content providers before the app; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        startSignedOut()
    }

    @After
    fun tearDown() {
        forgetSignIn()
        BackendServer.stop()
        // stopKoin clears Koin's global context, so the next test's application can start it
        // again. It runs last, after the sign-in is forgotten and the server is stopped.
        stopKoin()
    }

    /** The signed-in guest on the home screen taps "get points" in the header; gives the card's action list. */
    private fun openTheCard(main: MainActivity): RecyclerView {
        // The card is a dialog fragment whose transaction commits on the main looper, so the
        // looper is idled before the fragment manager is searched. single fails if the card is
        // missing or shown twice.
        main.findViewById<View>(R.id.check_in_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val card = main.supportFragmentManager.fragments.filterIsInstance<ActionsModalDialog>().single()
        val list = card.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The actions arrive after the card opens, so layout waits until the adapter holds at
        // least one.
        waitUntil { list.adapter!!.itemCount > 0 }
        // Robolectric does not lay out views by itself. Measuring exactly 4000 px wide and at most
        // 1000 px tall, then laying out, binds the rows so getChildAt returns them. Rows that fall
        // below 1000 px would stay unbound.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 4000, 1000)
        return list
    }

    /**
     * single throws unless exactly one bound row has this title, so titles must be unique and
     * already laid out by openTheCard.
     */
    private fun RecyclerView.action(title: String) =
        (0 until childCount).map { getChildAt(it) }.single { it.findViewById<TextView>(R.id.title).text == title }

    @Test
    fun theEarnPointsCardListsTheMallsActionsAndOpensTheScannerAndTheShopsToFollow() {
        signInDemoGuest()
        storeMallContent()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The check-in button must be visible before openTheCard can tap it.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.check_in_button).visibility)

        var card = openTheCard(main)
        // Each row reads as title, points and progress joined by a space. An empty progress leaves
        // a trailing space, so "Scan a QR code" gives "Scan a QR code 5 points ". Only the follow
        // action shows a counter, 0/3.
        assertEquals(listOf("Scan a QR code 5 points ", "Check in at the mall 5 points ", "Complete your profile 10 points ", "Follow 3 shops 15 points 0/3"),
            (0 until card.childCount).map { card.getChildAt(it) }.map { item ->
                listOf(R.id.title, R.id.points, R.id.progress).joinToString(" ") { item.findViewById<TextView>(it).text }
            })

        card.action("Scan a QR code").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(QRActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // Opening the scanner dismisses the card, leaving no ActionsModalDialog, so the next step
        // has to open it again.
        assertEquals(emptyList<ActionsModalDialog>(), main.supportFragmentManager.fragments.filterIsInstance<ActionsModalDialog>())

        card = openTheCard(main)
        card.action("Follow 3 shops").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val follow = shadowOf(main).nextStartedActivity
        assertEquals(FollowShopsActivity::class.java.name, follow.component!!.className)
        // The follow action passes its goal and title as extras; FollowShopsActivityTest builds
        // the same intent.
        assertEquals(3, follow.getIntExtra("extra_goal", 0))
        assertEquals("Follow 3 shops", follow.getStringExtra("extra_title"))
    }

    @Test
    fun theCardsProfileActionAsksForOneMissingFieldAndSavingItEarnsItsPoints() {
        // The balance before the action, kept to compare with the balance after saving.
        val before = signInDemoGuest().balance
        storeMallContent()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        openTheCard(main).action("Complete your profile").performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The first field the guest has not filled in: the birthday, picked with the date picker.
        val modal = main.supportFragmentManager.fragments.filterIsInstance<CompleteProfileModalDialog>().single().requireView()
        assertEquals("When is your birthday?", modal.findViewById<TextView>(R.id.title).text.toString())
        val save = modal.findViewById<View>(R.id.save_button)
        // Save stays disabled until a date is picked.
        assertEquals(false, save.isEnabled)
        modal.findViewById<View>(R.id.edit_text_date).performClick()
        // The picker opens on today, held back to the latest date the field allows.
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, save.isEnabled)
        save.performClick()

        val description = modal.findViewById<TextView>(R.id.status_description)
        // Each poll advances the main looper by 100 ms so delayed UI work runs. The status
        // description fills once the save has been answered.
        waitUntil { description.text.isNotEmpty().also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) } }
        assertEquals("Welcome!", modal.findViewById<TextView>(R.id.status_title).text.toString())
        assertEquals("Thank you! You got 10 points.", description.text.toString())
        // The local Realm guest's balance rises by exactly the action's 10 points.
        assertEquals(before + 10, QuanolioRealm.getRealm().where(Guest::class.java).findFirst()!!.balance)
        // Reading the value back through ConsumerApi from Koin checks that the server stored the
        // birthday, not only the screen. single fails if the key is absent or repeated.
        val birthday = KoinJavaComponent.get<ConsumerApi>(ConsumerApi::class.java).getDynamicDemographics().blockingGet().single { it.key == "birthday" }
        // Accepting the picker's default stores that latest allowed date in year-month-day form.
        assertEquals("2010-12-31", birthday.value)
    }
}
