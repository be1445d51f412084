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
import org.robolectric.shadows.ShadowAlertDialog

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class RewardDetailsActivityTest {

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

    private fun storedBalance() = QuanolioRealm.getRealm().where(Guest::class.java).findFirst()!!.balance

    @Test
    fun aConfirmedRedemptionTakesThePrizeCostOffTheBalance() {
        val before = signInDemoGuest().balance
        // The prize as the app fetches it for a search hit, handed over as SearchRouting does.
        val coffee = KoinJavaComponent.get(ConsumerApi::class.java).getReward(1).blockingGet()
        val serialized = KoinJavaComponent.get(Gson::class.java)
            .toJson(listOf(coffee), object : TypeToken<List<RowItem.Reward>>() {}.type)
        val intent = RewardDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), 1, intArrayOf(1), serialized)
        val controller = Robolectric.buildActivity(RewardDetailsActivity::class.java, intent).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Free coffee at Cafe Corso", activity.findViewById<TextView>(R.id.tv_prize_detail_title).text.toString())
        assertEquals("20", activity.findViewById<TextView>(R.id.tv_prize_detail_cost).text.toString())

        val swipe = activity.findViewById<SwipeButton>(R.id.swipe_btn)
        swipe.redeemDialog.onNext(1)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // On the JVM Retrofit hands the answer over on OkHttp's thread, not the main one: the screen is done with it
        // when it locks the button, its last step.
        for (wait in 1..50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (!swipe.isEnabled) break
            Thread.sleep(100)
        }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(before - 20, storedBalance())
        assertEquals(before - 20, api.guestsMeGet().blockingGet().balance)
        assertEquals("Prize redeemed",
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        // Let the snackbar run out and close the screen, so that nothing of them is left for the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        controller.pause().stop().destroy()
    }
}
