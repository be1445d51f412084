/*
 * Drives the voucher details view model through a whole redeem flow, using hand-written fakes for
 * the redeem use case and the navigator, and records every alert dialog state it posts. Events go
 * in only through onViewEvent. Results come out through the two fakes, the recorded dialog states
 * and the live data values. After each event idle() runs whatever the main looper has queued, so
 * each check sees the outcome of that event. One fake use case serves both success and failure,
 * switched by the captured fail flag, so the same view model meets both outcomes in order.
 */
package it.quanolio.shopping.ui.vouchers.details.content

import android.app.Application
import android.content.DialogInterface
import android.os.Looper

import com.google.gson.Gson

import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable

import it.quanolio.androidsdk.models.Voucher
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.ProgressDialogState
import it.quanolio.shopping.domain.common.usecase.GetStringUseCase
import it.quanolio.shopping.domain.vouchers.IRedeemVoucherUseCase
import it.quanolio.shopping.util.resource.ResourceProvider

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

import java.io.IOException

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VoucherDetailsContentViewModelTest {

    /**
     * The voucher's id 5 and name "Free coffee" are the values the redeem fake and the navigator
     * fake are later expected to receive.
     */
    private val voucher = Gson().fromJson(
        """{"id": 5, "name": "Free coffee", "type": "Gift", "description": "One coffee", "image": {"id": 1}}""",
        Voucher::class.java
    )

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aConfirmedSwipeRedeemsTheVoucherAndOpensTheResultAndAFailureOffersToSwipeAgain() {
        val redeemed = mutableListOf<Int>()
        val opened = mutableListOf<String>()
        var fail = false
        // The fake reads fail on each call, not when it is built, so setting the flag later makes
        // the next redemption fail without a new fake.
        val redeem = object : IRedeemVoucherUseCase {
            override fun invoke(voucherId: Int): Completable =
                if (fail) Completable.error(IOException("offline")) else Completable.fromAction { redeemed += voucherId }
        }
        val navigator = object : IVoucherDetailsNavigator {
            override fun goToVoucherUsed(name: String) { opened += name }
        }
        val viewModel = VoucherDetailsContentViewModel(
            navigator, redeem, GetStringUseCase(ResourceProvider(RuntimeEnvironment.getApplication())), CompositeDisposable()
        )
        val dialogs = mutableListOf<AlertDialogState>()
        viewModel.alertDialogLiveData.observeForever { dialogs += it }

        // DataLoaded comes first so that the view model holds the voucher whose id and name the
        // later checks expect.
        viewModel.onViewEvent(VoucherDetailsContentEvent.DataLoaded(voucher))
        viewModel.onViewEvent(VoucherDetailsContentEvent.SwipeDone)
        idle()
        // The swipe alone redeems nothing; it only posts a confirmation dialog, whose message
        // comes from the app strings through GetStringUseCase.
        val confirmation = dialogs.last() as AlertDialogState.Shown<*>
        assertEquals(VoucherDetailsDialogs.CONFIRMATION, confirmation.dialogType)
        assertEquals("Use this voucher now?", confirmation.message)

        // Confirming redeems voucher 5 once and hands its name to the navigator.
        viewModel.onViewEvent(VoucherDetailsContentEvent.DialogButtonClicked(VoucherDetailsDialogs.CONFIRMATION, DialogInterface.BUTTON_POSITIVE))
        idle()
        assertEquals(listOf(5), redeemed)
        assertEquals(listOf("Free coffee"), opened)

        fail = true
        // With the fake now failing, the same confirmation posts an error dialog instead, and the
        // navigator still has only its first call.
        viewModel.onViewEvent(VoucherDetailsContentEvent.DialogButtonClicked(VoucherDetailsDialogs.CONFIRMATION, DialogInterface.BUTTON_POSITIVE))
        idle()
        assertEquals(VoucherDetailsDialogs.ERROR, (dialogs.last() as AlertDialogState.Shown<*>).dialogType)
        assertEquals(listOf("Free coffee"), opened)

        // Accepting the error dismisses the alert, leaves no progress dialog and collapses the
        // swipe button, so the user can swipe again.
        viewModel.onViewEvent(VoucherDetailsContentEvent.DialogButtonClicked(VoucherDetailsDialogs.ERROR, DialogInterface.BUTTON_POSITIVE))
        idle()
        assertEquals(AlertDialogState.Dismissed, dialogs.last())
        assertEquals(ProgressDialogState.Dismissed, viewModel.progressDialogLiveData.value)
        assertEquals(true, viewModel.contentLiveData.value!!.swipeButtonCollapsed)
    }
}
