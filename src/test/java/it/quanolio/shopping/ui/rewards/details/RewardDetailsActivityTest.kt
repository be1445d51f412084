package it.quanolio.shopping.ui.rewards.details

import android.content.DialogInterface
import android.os.Looper
import android.preference.PreferenceManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

import io.realm.RealmConfiguration

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Media
import it.quanolio.androidsdk.models.auth.EmailLoginBundle
import it.quanolio.androidsdk.models.auth.VerifyRequestInput
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.util.SharedPrefs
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

import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class RewardDetailsActivityTest {

    private val api get() = KoinJavaComponent.get(IQuanolioApi::class.java)

    @Before
    fun setUp() {
        SharedPrefs.setPrefsMock(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()))
        QuanolioRealm.setConfiguration(RealmConfiguration.Builder().name("${UUID.randomUUID()}.realm").build())
        BackendServer.start()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        BackendServer.stop()
        stopKoin()
    }

    private fun storedBalance() = QuanolioRealm.getRealm().where(Guest::class.java).findFirst()!!.balance

    /** Signs the seed's guest in as the e-mail sign-in does and stores it as the current guest. */
    private fun signIn(): Guest {
        api.verifyPost(VerifyRequestInput().apply { email = "demo@westend.example"; password = "westend123" }).execute()
        AuthFacade.newSession(api.loginEmail(EmailLoginBundle("demo@westend.example", "westend123", "1337")).blockingGet())
        val guest = api.guestsMeGet().blockingGet()
        QuanolioRealm.getRealm().executeTransaction { it.copyToRealm(guest) }
        return guest
    }

    @Test
    fun aConfirmedRedemptionTakesThePrizeCostOffTheBalance() {
        val before = signIn().balance
        val coffee = RowItem.Reward(
            id = 1, categories = listOf("Food"), isExclusive = false, name = "Free coffee at Cafe Corso", cost = 20,
            info = "", thumbnail = Media(), unavailable = "", description = "One coffee of your choice.",
            redeemType = "STAFF", limits = "[]", userCanRedeem = true, warning = "", errorMessage = "", helpText = ""
        )
        val serialized = KoinJavaComponent.get(Gson::class.java)
            .toJson(listOf(coffee), object : TypeToken<List<RowItem.Reward>>() {}.type)
        val intent = RewardDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), 1, intArrayOf(1), serialized)
        val activity = Robolectric.buildActivity(RewardDetailsActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        activity.findViewById<SwipeButton>(R.id.swipe_btn).redeemDialog.onNext(1)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        for (wait in 1..50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (storedBalance() != before) break
            Thread.sleep(100)
        }

        assertEquals(before - 20, storedBalance())
        assertEquals(before - 20, api.guestsMeGet().blockingGet().balance)
    }
}
