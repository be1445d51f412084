/*
 * Shows a check-in modal whose status area is a child ProcessStatusFragment and sends user and
 * permission events to its presenter through a subject. On attach it adds a horizontal actions
 * fragment and the status fragment under a known tag. Each view-contract show method builds a
 * ProcessStatusModel and hands it to that tagged fragment. The three permission callbacks from the
 * base class all emit the same PermissionsUpdated event. The screen value travels in the
 * arguments, so instances come from newInstance.
 */
package it.quanolio.shopping.ui.home.check_in.actions.modal.viper

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

import io.reactivex.subjects.PublishSubject

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.viper.HorizontalActionsFragment
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalEvents
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalEvents.PermissionsUpdated
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalEvents.PointsInfoClick
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalEvents.StatusScanQRClick
import it.quanolio.shopping.ui.home.check_in.actions.modal.ViperLocationPermissionsFragment
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.status.LottieAnimationData
import it.quanolio.shopping.util.status.ProcessStatusFragment
import it.quanolio.shopping.util.status.ProcessStatusModel
import it.quanolio.shopping.util.status.StatusButtonData
import it.quanolio.shopping.util.status.StatusPanelData
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.startFragment
import it.quanolio.shopping.util.widgets.transition

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

class ActionsModalFragment : ViperLocationPermissionsFragment<ActionsModalContract.View>(), ActionsModalContract.View {

    companion object {

        /**
         * Shared by the registration in onAttach and the lookup in statusFragment, so both must
         * use this same tag.
         */
        const val CHECK_IN_STATUS_FRAGMENT_TAG = "check_in_status_fragment_action"
        private const val ACTIONS_MODAL_FRAGMENT_SCREEN_KEY = "actions_modal_fragment_screen_key"

        /**
         * The screen enum is stored in the arguments; the lazy screen property reads it back, and
         * a null argument would fail its cast to ScreenEnum.
         */
        fun newInstance(screenEnum: ScreenEnum): ActionsModalFragment =
            ActionsModalFragment().apply {
                arguments = bundleOf(ACTIONS_MODAL_FRAGMENT_SCREEN_KEY to screenEnum)
            }
    }

    /**
     * A PublishSubject does not replay, so events emitted before the presenter subscribes are
     * lost.
     */
    override val uiEvents: PublishSubject<ActionsModalEvents> = PublishSubject.create()

    private val screen: ScreenEnum by lazy { arguments?.getSerializable(ACTIONS_MODAL_FRAGMENT_SCREEN_KEY) as ScreenEnum }

    /**
     * These lookups run once, on first access, which must come after the view exists because
     * requireView throws before then.
     */
    private val infoButton by lazy { requireView().findViewById<LinearLayout>(it.quanolio.westend.R.id.info_button) }

    private val infoButtonText by lazy { requireView().findViewById<TextView>(it.quanolio.westend.R.id.info_button_text) }

    private val actionsContainer by lazy { requireView().findViewById<ConstraintLayout>(it.quanolio.westend.R.id.actions_container) }

    /**
     * Re-queried on every access; the cast throws if no fragment is registered under the tag.
     */
    private val statusFragment get() = childFragmentManager.findFragmentByTag(CHECK_IN_STATUS_FRAGMENT_TAG) as ProcessStatusFragment

    override fun createPresenter(): ViperPresenter<ActionsModalContract.View> =
        ActionsModalPresenter(screen)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_actions_modal, container, false)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        startFragment(R.id.horizontal_actions_fragment, HorizontalActionsFragment.newInstance(screen), null)
        // The dimmed overlay is turned off before the status fragment is started under the tag
        // that statusFragment looks up.
        startFragment(R.id.check_in_state_fragment, ProcessStatusFragment().apply { disableDimmedOverlay() }, CHECK_IN_STATUS_FRAGMENT_TAG)
    }

    /**
     * Assumes this fragment is hosted inside a DialogFragment; any other parent makes the cast
     * throw.
     */
    override fun dismissDialog() = (parentFragment as DialogFragment).dismiss()

    override fun hideActions() {
        actionsContainer.transition({ gone() })
    }

    /**
     * Enabling location services, granting permissions and returning from settings all emit one
     * event, so the presenter re-checks state the same way each time.
     */
    override fun locationServicesEnabled() {
        uiEvents.onNext(PermissionsUpdated)
    }

    override fun permissionsGranted() {
        uiEvents.onNext(PermissionsUpdated)
    }

    override fun returnedFromAppSettings() {
        uiEvents.onNext(PermissionsUpdated)
    }

    override fun showCheckInError() {
        // Error panel without the scan-QR button; showStatusErrorAndQR passes true to add it.
        showStatusError(false)
    }

    override fun showCheckInLoading() {
        showStatusLoading(false)
    }

    override fun showCheckInLongLoading() {
        showStatusLoading(true)
    }

    override fun showCheckInSuccess(successMessage: String) {
        // The success panel uses the celebration animation and, unlike the error panel, does not
        // shake or vibrate.
        statusFragment.show(ProcessStatusModel(StatusPanelData(LottieAnimationData(
            R.raw.point_celebration), getString(R.string.signed_up_title), successMessage), shakeAndVibrateOnShow = false))
    }

    override fun showStatusErrorAndQR() {
        showStatusError(true)
    }

    override fun injectViews(view: View) {
        infoButton.setOnClickListener { uiEvents.onNext(PointsInfoClick) }
        // Fills the string's format placeholder with the non-counted plural of points.
        infoButtonText.text = context!!.getString(R.string.info_about_points).format(Plural.points(PluralType.NonCounted()))
    }

    private fun showStatusError(scanQRButton: Boolean) {
        // The button exists only when requested, and its click emits StatusScanQRClick; false
        // leaves buttonData null.
        val qrButton = if (scanQRButton) StatusButtonData(resources.getString(R.string.scan_qr_code)) {
            uiEvents.onNext(StatusScanQRClick)
        } else null
        statusFragment.show(ProcessStatusModel(shakeAndVibrateOnShow = true, panelData = StatusPanelData(
            lottieAnimationData = LottieAnimationData(R.raw.check_in_fail, false),
            title = resources.getString(R.string.beacon_not_found_heading),
            description = resources.getString(R.string.toast_beacon_not_found)),
            buttonData = qrButton
        ))
    }

    fun showStatusLoading(longLoading: Boolean) {
        // The spinner panel has a title only for long loading: showCheckInLoading passes false, so
        // the title is null, while showCheckInLongLoading adds the taking-longer text.
        statusFragment.show(ProcessStatusModel(shakeAndVibrateOnShow = false, panelData = StatusPanelData(
            lottieAnimationData = LottieAnimationData(R.raw.spinner, true, R.color.action),
            title = if (longLoading) resources.getString(R.string.taking_longer_check_in) else null)
        ))
    }

}
