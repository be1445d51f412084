/*
 * Displays an event's details by sending user and data events to a view model and rendering the
 * two states it publishes. The base class delivers the event through updateUI, and the view model
 * turns it into content state that fills the image, texts and sign-up button. Dialog state goes to
 * a progress delegate and an alert delegate, whose button presses return to the view model as
 * events.
 */
package it.quanolio.shopping.ui.rows.types.activities.details.content

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.R
import it.quanolio.shopping.delegate.AlertDialogDelegate
import it.quanolio.shopping.delegate.IAlertDialogDelegate
import it.quanolio.shopping.delegate.IProgressDialogDelegate
import it.quanolio.shopping.delegate.ProgressDialogDelegate
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.util.HtmlTextHelper
import it.quanolio.shopping.util.setTextAndShowIfNotBlank
import it.quanolio.shopping.util.widgets.QuanolioButton
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Fragment showing the details of an activity, rendering
 * [ActivityDetailsContentState] and [ActivityDetailsDialogsState]
 */
class ActivityDetailsContentFragment : DetailsContentFragment<Event>(R.layout.fragment_event_details) {

   /**
    * Created on first access with a navigator built from the fragment's context, so it must not be
    * touched before the fragment is attached.
    */
   private val viewModel: ActivityDetailsContentViewModel by viewModel {
      parametersOf(ActivityDetailsNavigator(requireContext()))
   }

   private val progressDialogDelegate: IProgressDialogDelegate by lazy {
      ProgressDialogDelegate(requireContext())
   }

   private val alertDialogDelegate: IAlertDialogDelegate by lazy {
      AlertDialogDelegate(requireContext(), ::alertDialogButtonAction)
   }

   /**
    * Each dialog button press becomes an event, so the view model decides what every button of
    * each dialog type does.
    */
   private fun alertDialogButtonAction(type: DialogType, buttonId: Int) {
      viewModel.onViewEvent(ActivityDetailsContentEvent.DialogButtonClicked(type, buttonId))
   }

   private lateinit var imageEHIV: ErrorHandlingImageView
   private lateinit var nameTV: TextView
   private lateinit var infoTV: TextView
   private lateinit var costTV: TextView
   private lateinit var descriptionTV: TextView
   private lateinit var signUpButton: QuanolioButton

   private fun assignViews(view: View) {
      imageEHIV = view.findViewById(R.id.activity_image)
      nameTV = view.findViewById(R.id.activity_name)
      infoTV = view.findViewById(R.id.activity_info)
      costTV = view.findViewById(R.id.activity_cost)

      descriptionTV = view.findViewById(R.id.activity_description)
      // Lets links inside the HTML-formatted description respond to taps.
      descriptionTV.movementMethod = LinkMovementMethod.getInstance()

      signUpButton = view.findViewById(R.id.join_button)
   }

   private fun handleContentState(state: ActivityDetailsContentState) {
      imageEHIV.loadImage(state.image)
      nameTV.text = state.titleText
      infoTV.text = state.timeText
      costTV.setTextAndShowIfNotBlank(state.costText)
      descriptionTV.text = HtmlTextHelper.getPrettyString(state.descriptionText)
      // HIDDEN takes the button out of the layout; ENABLED and DISABLED both show it and differ
      // only in active or inactive styling.
      when (state.signUpButtonState) {
         SignUpButtonState.HIDDEN -> signUpButton.gone()
         SignUpButtonState.ENABLED -> {
            signUpButton.show()
            signUpButton.configButton(QuanolioButton.BUTTON_STATE.ACTIVE)
         }
         SignUpButtonState.DISABLED -> {
            signUpButton.show()
            signUpButton.configButton(QuanolioButton.BUTTON_STATE.INACTIVE)
         }
      }
   }

   /**
    * Each delegate gets its own part of the state on every emission.
    */
   private fun handleDialogsState(state: ActivityDetailsDialogsState) {
      progressDialogDelegate.handleDialogsState(state.loadingDialog)
      alertDialogDelegate.handleDialogsState(state.alertDialog)
   }

   private fun observeStates() {
      // Bound to the view lifecycle so updates stop when the view is destroyed.
      viewModel.contentLiveData.observe(viewLifecycleOwner) { contentState ->
         handleContentState(contentState)
      }
      viewModel.dialogsLiveData.observe(viewLifecycleOwner) { dialogsState ->
         handleDialogsState(dialogsState)
      }
   }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)

      // Views are looked up first because the observers and the click listener write to these
      // lateinit fields.
      assignViews(view)
      observeStates()
      signUpButton.setOnClickListener {
         viewModel.onViewEvent(ActivityDetailsContentEvent.SignUpButtonClicked)
      }
   }

   /**
    * The event is not rendered here; the view model receives it and emits new content state.
    */
   override fun updateUI(dataObject: Event) {
      viewModel.onViewEvent(ActivityDetailsContentEvent.DataLoaded(dataObject))
   }
}
