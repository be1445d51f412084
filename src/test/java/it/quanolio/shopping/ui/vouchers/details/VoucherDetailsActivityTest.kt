/*
 * Runs a voucher use from the wallet with the demo guest signed in against the local backend.
 * VoucherListActivity lists two vouchers, and the first row opens VoucherDetailsActivity. The
 * swipe is simulated by pushing a value into the swipe button's redeemDialog, and then the confirm
 * dialog is accepted. The test checks the VoucherUsedActivity intent, and that both the stored
 * guest and the backend's guest keep only the other voucher. tearDown undoes the setup.
 */
package it.quanolio.shopping.ui.vouchers.details

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.PicassoProvider

import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.ui.more.forgetSignIn
import it.quanolio.shopping.ui.more.signInDemoGuest
import it.quanolio.shopping.ui.more.startSignedOut
import it.quanolio.shopping.ui.vouchers.details.result.VoucherUsedActivity
import it.quanolio.shopping.ui.vouchers.list.VoucherListActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class VoucherDetailsActivityTest {

    @Before
    fun setUp() {
        startSignedOut()
        BackendServer.start()
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // Network work subscribed on io runs synchronously, so one idle() between steps is enough
        // to show its results.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        forgetSignIn()
        BackendServer.stop()
        stopKoin()
    }

    @Test
    fun aVoucherOpenedFromTheWalletIsUsedBySwipingAndConfirmingAndLeavesTheWallet() {
        signInDemoGuest()
        val wallet = Robolectric.buildActivity(VoucherListActivity::class.java).setup().get()
        // Runs the main-thread work posted by the wallet's load.
        shadowOf(Looper.getMainLooper()).idle()
        val list = wallet.findViewById<RecyclerView>(R.id.voucher_list)
        // RecyclerView creates rows only once it is measured and laid out; 1000×2000 fits both
        // vouchers.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1000, 2000)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("Welcome gift", "Free jazz evening drink"), rows.map { it.findViewById<TextView>(R.id.voucher_name).text.toString() })

        rows[0].performClick()
        // The intent the wallet started on the tap is used to build the details screen.
        val details = Robolectric.buildActivity(VoucherDetailsActivity::class.java, shadowOf(wallet).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("A small gift for new members, waiting for you at the info desk.",
            details.findViewById<TextView>(R.id.voucher_description).text.toString())
        // A value pushed into redeemDialog does what a completed swipe does and brings up the
        // confirm dialog.
        details.findViewById<SwipeButton>(R.id.swipe_btn).redeemDialog.onNext(1)
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val used = shadowOf(details).nextStartedActivity
        assertEquals(VoucherUsedActivity::class.java.name, used.component!!.className)
        assertEquals("Welcome gift", used.getStringExtra(VoucherUsedActivity.VOUCHER_NAME))
        val stored = QuanolioRealm.getRealm().where(Guest::class.java).findFirst()!!
        // Of the two vouchers listed earlier, only the one with id 2 remains in the stored guest.
        assertEquals(listOf(2), stored.vouchers.map { it.id })
        // The backend's own guest shows the same result, so the use reached the server and not
        // only local storage.
        assertEquals(listOf(2), KoinJavaComponent.get(IQuanolioApi::class.java).guestsMeGet().blockingGet().vouchers.map { it.id })
    }
}
