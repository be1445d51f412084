/*
 * Bottom-sheet dialog that hosts three child fragments for the check-in flow and closes itself
 * once the flow moves on to QR scanning. Callers build it with newInstance, which puts the
 * analytics screen into the arguments, and then call the three-argument show. That show records
 * the auto-start flag and subscribes to the check-in manager's UI state. On attach, the flag goes
 * to the bottom fragment and the screen goes to the state fragment. The subscription lives in a
 * composite that is disposed in onDestroyView.
 */
package it.quanolio.shopping.ui.home.check_in.modal

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.home.check_in.ICheckInManager
import it.quanolio.shopping.ui.home.check_in.modal.bottom.CheckInModalBottomFragment
import it.quanolio.shopping.ui.home.check_in.modal.check_in_state.CheckInStateFragment
import it.quanolio.shopping.ui.home.check_in.modal.flipcards.CheckInModalCardsFragment
import it.quanolio.shopping.util.addToComposite
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.subscribeSafe
import org.koin.android.ext.android.inject

class CheckInModal : BottomSheetDialogFragment() {

    private val eventsLogger: IEventsLogger by inject()

    private val checkInManager: ICheckInManager by inject()

    private val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }

    /**
     * Read once from the arguments. An instance not made through newInstance has no such entry, so
     * the cast to the non-null type throws on first access.
     */
    private val screen: AnalyticsEvent.ScreenEnum by lazy {
        arguments?.getSerializable(CHECK_IN_MODAL_SCREEN_KEY) as AnalyticsEvent.ScreenEnum
    }

    /**
     * Set by show before the sheet is displayed. onAttach runs later, after show's transaction
     * executes, so it sees the caller's value.
     */
    private var shouldAutoStartCheckIn = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.check_in_modal_container, container, false)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        startFragment(
            R.id.bottom_fragment,
            CheckInModalBottomFragment().apply {
                // The flag's value is copied into the Bundle here, so changing the field after
                // attach does not reach the bottom fragment.
                arguments = Bundle().apply {
                    putBoolean("should_start_checkin", shouldAutoStartCheckIn)
                }
            })
        startFragment(R.id.check_in_state_fragment, CheckInStateFragment.newInstance(screen))
        startFragment(R.id.cards_fragment, CheckInModalCardsFragment())
    }

    /**
     * Runs only when the user cancels the sheet, for example with back or an outside tap. The
     * dismiss() triggered by GoToScanQR does not log this event.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        eventsLogger.logCheckInModalClosed()
    }

    /**
     * Ends the state subscription that show started.
     */
    override fun onDestroyView() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
        super.onDestroyView()
    }

    // Closes the modal when the check-in flow switches to QR scanning
    private fun observeCheckInState() {
        checkInManager.uiState
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it == CheckInModalState.GoToScanQR }
            .subscribeSafe { dismiss() }
            .addToComposite(compositeDisposable)
    }

    /**
     * Use this instead of the inherited show so the flag and the state subscription are in place
     * before the sheet is displayed.
     */
    fun show(manager: FragmentManager, tag: String?, shouldAutoStartCheckIn: Boolean) {
        this.shouldAutoStartCheckIn = shouldAutoStartCheckIn
        observeCheckInState()
        super.show(manager, tag)
    }

    /**
     * replace swaps out whatever child the container holds, so each container ends up with one
     * fragment.
     */
    private fun startFragment(@IdRes container: Int, fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .replace(container, fragment)
            .commit()
    }

    override fun getTheme(): Int {
        return R.style.TransparentBottomSheetDialog
    }

    companion object {

        private const val CHECK_IN_MODAL_SCREEN_KEY = "screen_key"

        /**
         * This is the factory that supplies the screen argument the lazy screen property requires.
         */
        fun newInstance(screen: AnalyticsEvent.ScreenEnum) = CheckInModal().apply {
            arguments = bundleOf(CHECK_IN_MODAL_SCREEN_KEY to screen)
        }
    }
}
