/*
 * Shows one voucher's details by sending user input to a view model and drawing the state it sends
 * back. The host passes a Voucher to updateUI, which forwards it to the view model as a DataLoaded
 * event. The fragment observes three view-model streams: content state fills the image, voucher
 * view, description and swipe button, and alert and progress dialog states go to their delegates.
 * A finished swipe sends SwipeDone, and a dialog button press sends DialogButtonClicked with the
 * dialog type and button index. Swipe subscriptions live in a composite disposable that is cleared
 * when the view is destroyed.
 */
package it.quanolio.shopping.ui.vouchers.details.content

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import it.quanolio.androidsdk.models.Voucher
import it.quanolio.shopping.R
import it.quanolio.shopping.delegate.AlertDialogDelegate
import it.quanolio.shopping.delegate.IAlertDialogDelegate
import it.quanolio.shopping.delegate.IProgressDialogDelegate
import it.quanolio.shopping.delegate.ProgressDialogDelegate
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.util.addToComposite
import it.quanolio.shopping.util.subscribeSafe
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.SwipeButton
import it.quanolio.shopping.util.widgets.voucher.VoucherRightView

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class VoucherDetailsContentFragment : DetailsContentFragment<Voucher>(R.layout.fragment_voucher_details) {

    /**
     * The navigator is a construction parameter built with requireContext, so the first access to
     * viewModel must come after the fragment is attached.
     */
    private val viewModel: VoucherDetailsContentViewModel by viewModel {
        parametersOf(VoucherDetailsNavigator(requireContext()))
    }
    
    /**
     * It is cleared rather than disposed in onDestroyView, so it can take new subscriptions when
     * the view is created again.
     */
    private val compositeDisposable by lazy { io.reactivex.disposables.CompositeDisposable() }
    /**
     * These views are looked up on each use, which must come after the view exists, since
     * requireView throws before that.
     */
    private val voucherImage: ErrorHandlingImageView get() = requireView().findViewById(R.id.iv_voucher_image)
    private val voucherView: VoucherRightView get() = requireView().findViewById(R.id.voucher_view)
    private val voucherDescription: TextView get() = requireView().findViewById(R.id.voucher_description)
    private val swipeButton: SwipeButton get() = requireView().findViewById(it.quanolio.westend.R.id.swipe_btn)
    /**
     * Both delegates are lazy, so they are built on first use, after attachment, when
     * requireContext can succeed.
     */
    private val progressDialogDelegate: IProgressDialogDelegate by lazy { ProgressDialogDelegate(requireContext()) }
    /**
     * The alert delegate reports button presses through alertDialogButtonAction, which turns them
     * into view-model events.
     */
    private val alertDialogDelegate: IAlertDialogDelegate by lazy { AlertDialogDelegate(requireContext(), ::alertDialogButtonAction) }

    private fun alertDialogButtonAction(type: DialogType, buttonIndex: Int) =
        viewModel.onViewEvent(VoucherDetailsContentEvent.DialogButtonClicked(type, buttonIndex))

    private fun setSwipeButton() {
        swipeButton.setBackgroundDrawableResource(
            ResourcesCompat.getDrawable(resources, R.drawable.shape_button_primary, null)
        )
        swipeButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.medium))
        swipeButton.setText(getString(R.string.redeem))
        swipeButton.setExpandedText("")
        // One subscription is added each time the view is created, and compositeDisposable.clear
        // in onDestroyView releases it.
        swipeButton.redeemDialog.subscribeSafe {
            viewModel.onViewEvent(VoucherDetailsContentEvent.SwipeDone)
        }.addToComposite(compositeDisposable)
    }

    private fun handleContentState(state: VoucherDetailsContentState) {
        voucherImage.loadImage(state.image)
        with(state) {
            voucherView.setData(
                typeText,
                nameText,
                expiresText,
                locationText
            )
            voucherDescription.text = descriptionText
            // A false flag leaves the button as it is, so a later state cannot expand it again.
            if (state.swipeButtonCollapsed) {
                swipeButton.collapseButton()
            }
        }
    }

    private fun observeStates() {
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so handlers
        // never call requireView on a destroyed view.
        viewModel.contentLiveData.observe(viewLifecycleOwner) {
            handleContentState(it)
        }

        viewModel.alertDialogLiveData.observe(viewLifecycleOwner) {
            alertDialogDelegate.handleDialogsState(it)
        }

        viewModel.progressDialogLiveData.observe(viewLifecycleOwner) {
            progressDialogDelegate.handleDialogsState(it)
        }
    }

    override fun onDestroyView() {
        compositeDisposable.clear()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setSwipeButton()
        observeStates()
    }

    /**
     * The voucher is not drawn here; it comes back as state through contentLiveData.
     */
    override fun updateUI(dataObject: Voucher) {
        viewModel.onViewEvent(VoucherDetailsContentEvent.DataLoaded(dataObject))
    }
}
