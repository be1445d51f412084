/*
 * Shows one dynamic profile field inside a parent dialog and reports what the user does as
 * CompleteProfileEvent values on uiEvents. onAttach adds a ProcessStatusFragment child under a
 * fixed tag, and every loading, error and success call later finds it through getStatusFragment.
 * The field widget built by showDynamicField emits into profileEvents, and the init block maps its
 * value changes into uiEvents, alongside the save and back clicks wired in onViewCreated. The
 * presenter is built from the serialized field and screen enum that newInstance put in the
 * arguments.
 */
package it.quanolio.shopping.ui.home.check_in.actions.completeprofile

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

import io.reactivex.subjects.PublishSubject

import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.api.model.demographics.InputFieldType
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.FieldDisplayMode
import it.quanolio.shopping.ui.demographics.ProfileUiEvent
import it.quanolio.shopping.ui.demographics.fields.ChoiceField
import it.quanolio.shopping.ui.demographics.fields.DateField
import it.quanolio.shopping.ui.demographics.fields.FullNameField
import it.quanolio.shopping.ui.demographics.fields.IntegerField
import it.quanolio.shopping.ui.demographics.fields.StringField
import it.quanolio.shopping.ui.demographics.fields.base.ProfileField
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.status.LottieAnimationData
import it.quanolio.shopping.util.status.ProcessStatusFragment
import it.quanolio.shopping.util.status.ProcessStatusModel
import it.quanolio.shopping.util.status.StatusButtonData
import it.quanolio.shopping.util.status.StatusPanelData
import it.quanolio.shopping.util.widgets.QuanolioButton
import it.quanolio.shopping.util.widgets.QuanolioButton.BUTTON_STATE
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import it.quanolio.shopping.util.widgets.startFragment
import it.quanolio.shopping.util.widgets.transition

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

class CompleteProfileFragment :
    ViperAiPassiveFragment<CompleteProfileContract.View>(),
    CompleteProfileContract.View {

    override val uiEvents: PublishSubject<CompleteProfileEvent> = PublishSubject.create()
    /**
     * Handed to every field widget as its event sink; only its ValueChange events are forwarded to
     * uiEvents.
     */
    private val profileEvents: PublishSubject<UiEvent> = PublishSubject.create()

    /**
     * Valid only while showDynamicField has put a widget in the container; when the container is
     * empty, getChildAt(0) gives null and the cast fails.
     */
    private val demographicField get() = fieldContainer.getChildAt(0) as ProfileField
    /**
     * These lazy lookups call requireView, so each must first be touched after the view exists, as
     * in onViewCreated.
     */
    private val saveButton by lazy { requireView().findViewById<QuanolioButton>(R.id.save_button) }
    private val backToActionsButton by lazy { requireView().findViewById<LinearLayout>(R.id.back_to_actions) }
    private val fieldContainer by lazy { requireView().findViewById<FrameLayout>(R.id.dynamic_field_container) }
    private val modalContainer by lazy { requireView().findViewById<View>(R.id.modal_container) }

    companion object {

        /**
         * Shared by onAttach, which registers the status fragment, and getStatusFragment, which
         * looks it up.
         */
        const val PROFILE_COMPLETE_STATUS_FRAGMENT_TAG = "complete_profile_status_tag"
        /**
         * The bundle keys written here must match the ones createPresenter reads.
         */
        fun newInstance(serializedField: String, screenEnum: AnalyticsEvent.ScreenEnum) =
            CompleteProfileFragment().apply {
                // The enum is stored as a Serializable, which is why createPresenter reads it back
                // with getSerializable and a cast.
                arguments = bundleOf(
                    "dynamic_field_serialized" to serializedField,
                    "complete_profile_modal_screen" to screenEnum
                )
            }
    }
    override fun getLayoutId(): Int = R.layout.fragment_complete_profile

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backToActionsButton.setOnClickListener { uiEvents.onNext(CompleteProfileEvent.BackToActionsClicked) }
        saveButton.setOnClickListener { uiEvents.onNext(CompleteProfileEvent.SaveClicked) }
        // Save starts inactive until the presenter calls enableSaveButton.
        saveButton.configButton(BUTTON_STATE.INACTIVE)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Done at attach time so the status fragment is registered before the presenter can ask
        // for any status panel.
        startFragment(
            R.id.profile_update_state_fragment,
            ProcessStatusFragment().apply { disableDimmedOverlay() },
            PROFILE_COMPLETE_STATUS_FRAGMENT_TAG
        )
    }

    override fun showCardContainer() = modalContainer.transition({ show() })
    override fun hideCardContainer() = modalContainer.transition({ gone() })
    override fun enableSaveButton() = saveButton.configButton(BUTTON_STATE.ACTIVE)
    override fun disableSaveButton() = saveButton.configButton(BUTTON_STATE.INACTIVE)
    /**
     * Assumes this fragment is hosted inside a DialogFragment; any other parent makes the cast
     * fail.
     */
    override fun dismissDialog() = (parentFragment as DialogFragment).dismiss()

    override fun showDynamicField(field: DynamicField) {
        // Clearing first keeps the current widget at child 0, where demographicField expects it.
        fieldContainer.removeAllViews()
        // For an Unknown type the container stays empty, so the validation error calls must not
        // run afterwards.
        if (field.type is InputFieldType.Unknown) return
        fieldContainer.addView(
            when (field.type) {
                is InputFieldType.Unknown -> null
                is InputFieldType.Integer -> IntegerField(context, field, profileEvents, FieldDisplayMode.HEADER)
                is InputFieldType.Name -> FullNameField(context, field, profileEvents, FieldDisplayMode.HEADER)
                is InputFieldType.Date -> DateField(context, field, profileEvents, FieldDisplayMode.HEADER)
                is InputFieldType.String -> StringField(context, field, profileEvents, FieldDisplayMode.HEADER)
                is InputFieldType.Choice -> ChoiceField(context, field, profileEvents, FieldDisplayMode.HEADER)
            }
        )
    }

    override fun showFieldValidationError(errorMessage: String) = demographicField.displayError(errorMessage)
    override fun hideFieldValidationError() = demographicField.hideError()

    /**
     * The spinner loops and carries no title for a normal wait; when slow is true it adds the
     * taking-longer heading.
     */
    private fun showStatusLoading(slow: Boolean) = getStatusFragment().show(
        ProcessStatusModel(
            panelData = StatusPanelData(
                lottieAnimationData = LottieAnimationData(R.raw.spinner, shouldLoop = true, tintColor = R.color.action),
                title = if (slow) resources.getString(R.string.taking_longer_check_in) else null
            ),
            shakeAndVibrateOnShow = false
        )
    )

    override fun hideStatusUI() = getStatusFragment().hideStatus()
    override fun showUpdatingLoading() = showStatusLoading(false)
    override fun showUpdatingLongLoading() = showStatusLoading(true)
    /**
     * The only panel that shakes and vibrates; its try-again button emits TryAgainClicked so the
     * presenter can retry.
     */
    override fun showUpdatingError() = getStatusFragment().show(
        ProcessStatusModel(
            panelData = StatusPanelData(
                lottieAnimationData = LottieAnimationData(R.raw.check_in_fail, shouldLoop = false),
                title = resources.getString(R.string.beacon_not_found_heading),
                description = resources.getString(R.string.error_occurred)
            ),
            buttonData = StatusButtonData(resources.getString(R.string.try_again)) {
                uiEvents.onNext(CompleteProfileEvent.TryAgainClicked)
            },
            shakeAndVibrateOnShow = true
        )
    )

    /**
     * The description is the message supplied by the presenter.
     */
    override fun showUpdatingSuccess(successMessage: String) = getStatusFragment().show(
        ProcessStatusModel(
            panelData = StatusPanelData(
                lottieAnimationData = LottieAnimationData(R.raw.point_celebration),
                title = getString(R.string.signed_up_title),
                description = successMessage
            ),
            shakeAndVibrateOnShow = false
        )
    )

    override fun createPresenter(): ViperPresenter<CompleteProfileContract.View> {
        val dynamicFieldArg = requireArguments().getString("dynamic_field_serialized", "")
        // The cast fails if the fragment was created without newInstance and so has no screen enum
        // in its arguments.
        val complete_profile_modalScreenEnum = requireArguments().getSerializable("complete_profile_modal_screen") as AnalyticsEvent.ScreenEnum
        return CompleteProfilePresenter(dynamicFieldArg, complete_profile_modalScreenEnum)
    }

    /**
     * Relies on onAttach having added the fragment under this tag; if none is found, the cast of
     * null fails.
     */
    private fun getStatusFragment() =
        childFragmentManager.findFragmentByTag(PROFILE_COMPLETE_STATUS_FRAGMENT_TAG) as ProcessStatusFragment

    /**
     * Runs at construction, so forwarding is in place before any widget exists. Because uiEvents
     * subscribes as an observer, a completion or error on profileEvents would also end uiEvents.
     */
    init {
        // Field value changes are forwarded as screen events
        profileEvents.ofType(ProfileUiEvent.ValueChange::class.java)
            .map { CompleteProfileEvent.ValueChange(it.value) }
            .subscribe(uiEvents)
    }
}
