/*
 * Drives RewardDetailsActivity's redemption against a per-test BackendServer. The io scheduler
 * runs on the calling thread, and Picasso's provider is set up by hand for the prize images.
 * openPrize opens the screen the way a search hit does, with the fetched prize serialized into the
 * intent. redeem fires the swipe, confirms the alert and polls the main looper until a
 * caller-given condition holds. The test covers a redemption that succeeds and one refused after
 * the guest's points were spent through the API.
 */
package it.quanolio.shopping.ui.rewards.details

import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.squareup.picasso.PicassoProvider

import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Redemption
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.ui.more.forgetSignIn
import it.quanolio.shopping.ui.more.signInDemoGuest
import it.quanolio.shopping.ui.more.startSignedOut
import it.quanolio.shopping.util.widgets.SwipeButton

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class RewardDetailsActivityTest {

    /**
     * Resolved from Koin on each access, since tearDown stops Koin.
     */
    private val api get() = KoinJavaComponent.get(IQuanolioApi::class.java)

    @Before
    fun setUp() {
        startSignedOut()
        BackendServer.start()
        Robolectric.setupContentProvider(PicassoProvider::class.java)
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
     * The first Guest in Realm, which signInDemoGuest stored.
     */
    private fun storedBalance() = QuanolioRealm.getRealm().where(Guest::class.java).findFirst()!!.balance

    /** The prize's screen, as the app opens it for a search hit (the prize fetched and handed over as SearchRouting does). */
    private fun openPrize(id: Int): ActivityController<RewardDetailsActivity> {
        // The prize is fetched synchronously from the backend before the screen is built.
        val prize = KoinJavaComponent.get(ConsumerApi::class.java).getReward(id).blockingGet()
        val serialized = KoinJavaComponent.get(Gson::class.java)
            .toJson(listOf(prize), object : TypeToken<List<RowItem.Reward>>() {}.type)
        // The prize is both the selected id and the only id in the list.
        val intent = RewardDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), id, intArrayOf(id), serialized)
        // The idle lets work the screen posted during setup run before the caller looks at its
        // views.
        return Robolectric.buildActivity(RewardDetailsActivity::class.java, intent).setup().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /**
     * Resolved once per test instance from the app's strings, and compared with alert titles.
     */
    private val cantRedeem = RuntimeEnvironment.getApplication().getString(R.string.cant_redeem)

    /**
     * Title of the latest alert dialog, read through its shadow.
     */
    private fun latestDialogTitle() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString()

    /** Swipes to redeem and confirms, then runs the main looper, where the answer arrives, until the screen is done with it. */
    private fun redeem(swipe: SwipeButton, done: () -> Boolean) {
        // Emitting on redeemDialog does what a completed swipe does, which brings up the
        // confirmation alert.
        swipe.redeemDialog.onNext(1)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Up to 50 rounds of idle, check and 100 ms sleep, about 5 s in all. The idle after the
        // loop runs anything posted after done() first held.
        for (wait in 1..50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) break
            Thread.sleep(100)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aConfirmedRedemptionTakesThePrizeCostOffTheBalance() {
        val before = signInDemoGuest().balance
        val controller = openPrize(1)
        val activity = controller.get()
        assertEquals("Free coffee at Cafe Corso", activity.findViewById<TextView>(R.id.tv_prize_detail_title).text.toString())
        // The shown cost, 20, is the amount the balance should drop by.
        assertEquals("20", activity.findViewById<TextView>(R.id.tv_prize_detail_cost).text.toString())

        val swipe = activity.findViewById<SwipeButton>(R.id.swipe_btn)
        // The screen is done with the answer when it locks the button, its last step.
        redeem(swipe) { !swipe.isEnabled }
        assertFalse(swipe.isEnabled)

        // Balance is down by the cost in Realm and on the server.
        assertEquals(before - 20, storedBalance())
        assertEquals(before - 20, api.guestsMeGet().blockingGet().balance)
        assertEquals("Prize redeemed",
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        // Let the snackbar run out and close the screen, so that nothing of them is left for the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        controller.pause().stop().destroy()

        // The cinema ticket's screen opens while the guest can afford it; then the points are spent elsewhere.
        val ticket = openPrize(3)
        val redemption = Redemption().apply { reward_id = 3 }
        // Posting the redemption directly spends the points without the screen knowing about it.
        assertTrue(api.redemptionsPost(redemption).execute().isSuccessful)
        // This time the screen is done when it shows the can't-redeem alert.
        redeem(ticket.get().findViewById(R.id.swipe_btn)) { latestDialogTitle() == cantRedeem }
        assertEquals(cantRedeem, latestDialogTitle())
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        // 140 is the coffee's 20 plus the 120 for the directly posted ticket. The refused swipe
        // took nothing.
        assertEquals(before - 140, api.guestsMeGet().blockingGet().balance)
        ticket.pause().stop().destroy()
    }
}
