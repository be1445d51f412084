/*
 * Runs the competition details screen against the local BackendServer. The guest starts signed
 * out, then a demo guest is signed in, and the test joins a free competition and then a paid one.
 * openCompetition reads the competitions through the Koin repository, serializes them with the
 * app's Gson and puts them into the screen's intent. After the paid join, the test checks the
 * guest's balance both in the local Realm and through the backend API, so the cost has to be spent
 * on both sides.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details

import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.squareup.picasso.PicassoProvider

import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.repository.ICompetitionRepository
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
class CompetitionDetailsActivityTest {

    @Before
    fun setUp() {
        // Sets up the signed-out state, then the backend, then Picasso's content provider, which
        // the test sets up itself so that Picasso has a context.
        startSignedOut()
        BackendServer.start()
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // Rx work scheduled on io runs in line on the calling thread through trampoline, so
        // repository calls and joins finish before the looper is idled.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        // Undoes setUp, clearing the Rx scheduler hooks first so that no later test inherits
        // trampoline.
        RxJavaPlugins.reset()
        forgetSignIn()
        BackendServer.stop()
        stopKoin()
    }

    /**
     * Fails if no dialog has been shown, or if the latest one is not an appcompat AlertDialog.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** A competition's screen, from the see-all list of competitions handed over as CompetitionsListRouting does. */
    private fun openCompetition(id: Int): CompetitionDetailsActivity {
        // blockingGet waits on the test thread for the repository's Single.
        val competitions = KoinJavaComponent.get(ICompetitionRepository::class.java).getCompetitions("competitions").blockingGet()
        // The TypeToken keeps the List<RowItem.Competition> element type, which Gson cannot see
        // through erasure.
        val serialized = KoinJavaComponent.get(Gson::class.java)
            .toJson(competitions, object : TypeToken<List<RowItem.Competition>>() {}.type)
        // Passes the selected id together with the id array 1 and 2 and the serialized list.
        val intent = CompetitionDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), id, intArrayOf(1, 2), serialized)
        return Robolectric.buildActivity(CompetitionDetailsActivity::class.java, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun joiningAFreeCompetitionOrAPaidOneAfterConfirmingSpendsItsCostAndLocksTheJoinButton() {
        // The balance before any join is the base for the two balance checks at the end.
        val before = signInDemoGuest().balance
        // A free one joins at once, on a screen that has shown no dialog yet.
        val free = openCompetition(2)
        val joinFree = free.findViewById<QuanolioButton>(R.id.join_button)
        joinFree.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("You are in!", latestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // A joined competition is expected to disable its join button.
        assertEquals(false, joinFree.isEnabled)

        val screen = openCompetition(1)
        assertEquals("Win a weekend in Vienna", screen.findViewById<TextView>(R.id.competition_name).text.toString())
        // The paid competition shows its cost, and its join waits for the confirmation dialog.
        assertEquals("10 points", screen.findViewById<TextView>(R.id.competition_cost).text.toString())

        val join = screen.findViewById<QuanolioButton>(R.id.join_button)
        join.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirms the paid join, and the idle after it lets the join result and the success
        // dialog post.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("You are in!", latestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals(false, join.isEnabled)
        // 10 is the cost shown above, so a starting balance of 50 must read 40 both in Realm and
        // from the backend's guestsMeGet.
        assertEquals(before - 10, QuanolioRealm.getRealm().where(Guest::class.java).findFirst()!!.balance)
        assertEquals(before - 10, KoinJavaComponent.get(IQuanolioApi::class.java).guestsMeGet().blockingGet().balance)
    }
}
