/*
 * Shows the details of one competition and lets the user join it, in a one-way loop with the view
 * model. updateUI passes the incoming item to the view model as an event, and button presses in
 * the layout and in alert dialogs are sent the same way. The view model's answers arrive through
 * two LiveData streams, one for content and one for dialogs, and both are drawn here.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details.content

import android.os.Bundle
import android.view.View
import android.widget.TextView
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.delegate.AlertDialogDelegate
import it.quanolio.shopping.delegate.IAlertDialogDelegate
import it.quanolio.shopping.delegate.IProgressDialogDelegate
import it.quanolio.shopping.delegate.ProgressDialogDelegate
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.util.setTextAndShowIfNotBlank
import it.quanolio.shopping.util.widgets.QuanolioButton
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import org.koin.androidx.viewmodel.ext.android.viewModel

class CompetitionDetailsContentFragment :
    DetailsContentFragment<RowItem.Competition>(R.layout.fragment_competition_details) {

    private val viewModel: CompetitionDetailsContentViewModel by viewModel()

    /**
     * This is lazy so that requireContext is first called after the fragment is attached, because
     * calling it while the fragment is constructed would throw.
     */
    private val progressDialogDelegate: IProgressDialogDelegate by lazy {
        ProgressDialogDelegate(requireContext())
    }
    private val alertDialogDelegate: IAlertDialogDelegate by lazy {
        // Passing alertDialogButtonAction means a press on a dialog button goes back to the view
        // model as an event.
        AlertDialogDelegate(requireContext(), ::alertDialogButtonAction)
    }

    /**
     * These views are set in onViewCreated, and reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var imageEHIV: ErrorHandlingImageView
    private lateinit var nameTV: TextView
    private lateinit var expirationTV: TextView
    private lateinit var costTV: TextView
    private lateinit var descriptionTV: TextView
    private lateinit var joinButton: QuanolioButton

    private fun alertDialogButtonAction(dialogType: DialogType, buttonIndex: Int) {
        viewModel.onViewEvent(
            CompetitionDetailsContentEvent.DialogButtonClicked(dialogType, buttonIndex)
        )
    }

    private fun View.assignViews() {
        imageEHIV = findViewById(R.id.competition_image)
        nameTV = findViewById(R.id.competition_name)
        expirationTV = findViewById(R.id.competition_expiration)
        costTV = findViewById(R.id.competition_cost)
        descriptionTV = findViewById(R.id.competition_description)
        joinButton = findViewById(R.id.join_button)
    }

    /**
     * Every field is rewritten on each emission, so the state must always carry complete content.
     */
    private fun handleContentState(state: CompetitionDetailsContentState) {
        imageEHIV.loadImage(state.image)
        nameTV.text = state.titleText
        expirationTV.text = state.expiresText
        costTV.setTextAndShowIfNotBlank(state.costText)
        descriptionTV.text = state.descriptionText

        if (state.joinButtonEnabled) {
            joinButton.configButton(QuanolioButton.BUTTON_STATE.ACTIVE)
        } else {
            joinButton.configButton(QuanolioButton.BUTTON_STATE.INACTIVE)
        }
    }

    private fun handleDialogsState(state: CompetitionDetailsDialogsState) {
        progressDialogDelegate.handleDialogsState(state.loadingDialog)
        alertDialogDelegate.handleDialogsState(state.alertDialog)
    }

    private fun observeStates() {
        // Observing with viewLifecycleOwner stops the callbacks once the view is destroyed.
        viewModel.contentLiveData.observe(viewLifecycleOwner) { handleContentState(it) }
        viewModel.dialogsLiveData.observe(viewLifecycleOwner) { handleDialogsState(it) }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The views must be assigned before observing starts, because both state handlers write to
        // them.
        view.assignViews()
        observeStates()

        joinButton.setOnClickListener {
            viewModel.onViewEvent(CompetitionDetailsContentEvent.JoinButtonClicked)
        }
    }

    /**
     * Nothing is drawn here; the rendered content comes back through contentLiveData.
     */
    override fun updateUI(dataObject: RowItem.Competition) {
        viewModel.onViewEvent(CompetitionDetailsContentEvent.DataLoaded(dataObject))
    }
}
