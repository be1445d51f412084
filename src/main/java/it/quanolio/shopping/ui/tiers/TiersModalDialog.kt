/*
 * Bottom sheet that shows a tier overview with no button of its own. It adds buttons that open the
 * points history or switch to the actions sheet. The calling screen is passed to newInstance and
 * stored in the arguments. It is read lazily and handed to both the embedded overview fragment and
 * the actions dialog. The overview is placed in the child fragment manager in onAttach, and the
 * buttons are wired in onViewCreated.
 */
package it.quanolio.shopping.ui.tiers

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalDialog
import it.quanolio.shopping.ui.rewards.history.PointHistoryActivity
import it.quanolio.shopping.ui.tiers.overview.TierOverviewFragment
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.QuanolioButton

import java.util.Locale

class TiersModalDialog : BottomSheetDialogFragment() {

    companion object {
        private const val SCREEN = "check_in_modal_screen"
        /**
         * Use this factory rather than the constructor. The screen enum travels as a Serializable
         * argument, so it survives fragment recreation.
         */
        fun newInstance(screen: ScreenEnum) : TiersModalDialog {
            val dialog = TiersModalDialog()
            val args = bundleOf(SCREEN to screen)
            dialog.arguments = args
            return dialog
        }
    }

    private val screen: ScreenEnum by lazy {
        // Throws if the dialog was created without the SCREEN argument, because casting null to
        // the non-null ScreenEnum fails.
        arguments?.getSerializable(SCREEN) as ScreenEnum
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.tiers_modal_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<View>(R.id.infoButton).setOnClickListener { goToPointsInfo() }
        requireView().findViewById<QuanolioButton>(R.id.getPointsButton).apply {
            setOnClickListener { goToGetPoints() }
            // The label is get_points filled with the uncounted plural of points, capitalized in
            // the default locale.
            text = context.getString(
                    R.string.get_points,
                    Plural.points(PluralType.NonCounted()).capitalize(Locale.getDefault())
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Uses replace so that a repeat attach swaps in a fresh overview instead of stacking a
        // second one in the container.
        childFragmentManager.beginTransaction().apply {
            replace(
                    R.id.tierOverviewFragment,
                    TierOverviewFragment.newInstance(
                            TierOverviewFragment.DisplayMode.WITH_NO_BUTTON,
                            screen
                    )
            )
            commit()
        }
    }

    private fun goToPointsInfo() {
        context?.let { it.startActivity(Intent(it, PointHistoryActivity::class.java))}
    }

    private fun goToGetPoints() {
        // Dismisses this sheet before showing the actions sheet on the parent manager, so the two
        // sheets are never open together. The state-loss variant avoids a throw if state has
        // already been saved.
        dismissAllowingStateLoss()
        val dialog = ActionsModalDialog.newInstance(screen)
        dialog.show(parentFragmentManager, dialog.tag)
    }

    /**
     * Uses the transparent bottom sheet style instead of the default dialog theme.
     */
    override fun getTheme(): Int = R.style.TransparentBottomSheetDialog

}
