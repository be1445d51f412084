/*
 * Opens the voucher list screen on a guest stored in a fresh Realm, then checks the rows it draws,
 * the intent a tap starts and the empty state. Each screen comes from openWallet. It writes the
 * guest, restarts Koin so that guestRepoModule gets that Realm, builds the activity and idles the
 * main looper so posted work has run. The RecyclerView is measured and laid out by hand, because
 * only laid-out rows exist as children the test can read.
 */
package it.quanolio.shopping.ui.vouchers.list

import it.quanolio.shopping.QuanolioApplication
import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import io.realm.Realm
import io.realm.RealmConfiguration

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.R
import it.quanolio.shopping.repository.modules.guestRepoModule
import it.quanolio.shopping.ui.vouchers.details.VoucherDetailsActivity

import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class VoucherListActivityTest {

    /**
     * Koin holds a single started context, so it is stopped after each test to let the next one
     * start its own.
     */
    @After
    fun tearDown() = stopKoin()

    private fun openWallet(guestJson: String): VoucherListActivity {
        // A random file name gives each call its own empty Realm, so the second wallet never sees
        // the first guest's vouchers.
        QuanolioRealm.setConfiguration(RealmConfiguration.Builder().name("${UUID.randomUUID()}.realm").build())
        QuanolioRealm.getRealm().executeTransaction { it.copyToRealmOrUpdate(Gson().fromJson(guestJson, Guest::class.java)) }
        // openWallet runs twice in one test, so Koin is stopped before it is started again.
        stopKoin()
        startKoin { modules(guestRepoModule, module { single<Realm> { QuanolioRealm.getRealm() } }) }
        val activity = Robolectric.buildActivity(VoucherListActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun theWalletListsTheGuestsVouchersInOrderWithTheirExpiryAndOpensTheTappedOne() {
        val wallet = openWallet("""{"id": 1, "vouchers": [
            {"id": 5, "name": "Free coffee", "type": "Gift", "expires": "Valid until 31 Dec 2031", "location": "Cafe", "icon": "GIFT"},
            {"id": 3, "name": "Cinema ticket", "type": "Event", "icon": "EVENT"}]}""")
        val list = wallet.findViewById<RecyclerView>(R.id.voucher_list)
        // The width is exactly 1000 and the height at most 2000, which leaves room to lay out both
        // rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1000, 2000)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }

        assertEquals(listOf("Free coffee", "Cinema ticket"), rows.map { it.findViewById<TextView>(R.id.voucher_name).text.toString() })
        assertEquals("Valid until 31 Dec 2031", rows[0].findViewById<TextView>(R.id.voucher_expires).text.toString())
        // The second voucher has no expires field, so its expiry view is gone while the first
        // one's is visible.
        assertEquals(listOf(View.VISIBLE, View.GONE), rows.map { it.findViewById<View>(R.id.voucher_expires).visibility })
        assertEquals(View.GONE, wallet.findViewById<View>(R.id.voucher_empty_state).visibility)

        // Tapping the second row opens details at id 3, with the whole list's ids in display
        // order, 5 then 3.
        rows[1].performClick()
        val started = shadowOf(wallet).nextStartedActivity
        assertEquals(VoucherDetailsActivity::class.java.name, started.component!!.className)
        assertEquals(3, started.getIntExtra("selectedObjectId", -1))
        assertArrayEquals(intArrayOf(5, 3), started.getIntArrayExtra("detailsObjectsIds"))

        // A guest with no vouchers array gives the empty state, and the list itself is hidden.
        val emptyWallet = openWallet("""{"id": 2}""")
        assertEquals(View.VISIBLE, emptyWallet.findViewById<View>(R.id.voucher_empty_state).visibility)
        assertEquals(View.GONE, emptyWallet.findViewById<View>(R.id.voucher_list).visibility)
    }
}
