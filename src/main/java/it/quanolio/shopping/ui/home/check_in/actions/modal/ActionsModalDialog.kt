/*
 * Shows a bottom sheet dialog whose content is ActionsModalFragment, placed in its child fragment
 * manager and given the analytics screen this dialog was created with. The screen travels in the
 * arguments bundle that newInstance sets and is read lazily when the child is built in onAttach.
 * Cancelling the sheet logs a close event before the default cancel handling runs.
 */
package it.quanolio.shopping.ui.home.check_in.actions.modal

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.home.check_in.actions.modal.viper.ActionsModalFragment
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.android.ext.android.getKoin

class ActionsModalDialog : BottomSheetDialogFragment() {
    private val eventsLogger: IEventsLogger by lazy { getKoin().get<IEventsLogger>() }
    private val screen: AnalyticsEvent.ScreenEnum by lazy {
        // The cast is to a non-null type, so this needs arguments holding the screen under this
        // key, as newInstance provides.
        arguments?.getSerializable(ACTIONS_MODAL_SCREEN_KEY) as AnalyticsEvent.ScreenEnum
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The child fragment goes into fragment_container_holder, the container id expected in the
        // layout that onCreateView inflates.
        val fragment = ActionsModalFragment.newInstance(screen)
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container_holder, fragment)
        transaction.commit()
    }

    override fun onCancel(dialog: DialogInterface) {
        // onCancel fires only when the user cancels (back press or tap outside), not when
        // dismiss() is called, so only user cancels are logged.
        eventsLogger.logCheckInModalClosed()
        super.onCancel(dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_container, container, false)

    override fun getTheme() = R.style.TransparentBottomSheetDialog

    companion object {
        private const val ACTIONS_MODAL_SCREEN_KEY = "screen_key"

        /**
         * Use this factory method to create a new instance of
         * this dialog using the provided parameters.
         *
         * @return A new instance of [ActionsModalDialog]
         */
        fun newInstance(screen: AnalyticsEvent.ScreenEnum) = ActionsModalDialog().apply {
            arguments = bundleOf(ACTIONS_MODAL_SCREEN_KEY to screen)
        }
    }
}
