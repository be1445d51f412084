/*
 * Shows the complete-profile fragment inside a transparent bottom sheet. newInstance stores the
 * serialized field and the analytics screen in the arguments. onAttach reads them back and puts
 * the fragment into the container that onCreateView inflates.
 */
package it.quanolio.shopping.ui.home.check_in.actions.completeprofile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import it.quanolio.shopping.R
import it.quanolio.shopping.util.events.AnalyticsEvent

class CompleteProfileModalDialog : BottomSheetDialogFragment() {

    companion object {
        const val DYNAMIC_FIELD_SERIALIZED = "dynamic_field_serialized"
        const val COMPLETE_PROFILE_MODAL_SCREEN_KEY = "complete_profile_modal_screen"

        /**
         * Use this factory rather than the constructor, because onAttach calls requireArguments
         * and throws when no arguments were set.
         */
        fun newInstance(serializedField: String, screenEnum: AnalyticsEvent.ScreenEnum) : CompleteProfileModalDialog {
            val modal = CompleteProfileModalDialog()
            modal.arguments = bundleOf(
                    DYNAMIC_FIELD_SERIALIZED to serializedField,
                    COMPLETE_PROFILE_MODAL_SCREEN_KEY to screenEnum
            )
            return modal
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        childFragmentManager.beginTransaction().let {
            val serializedField = requireArguments().getString(DYNAMIC_FIELD_SERIALIZED, "")
            // The cast throws if the screen key is missing or holds another type, because the
            // target type is non-null.
            val modalScreen = requireArguments().getSerializable(COMPLETE_PROFILE_MODAL_SCREEN_KEY) as AnalyticsEvent.ScreenEnum
            // Using replace rather than add keeps one fragment in the container if the dialog is
            // attached again.
            it.replace(
                    R.id.fragment_container_holder,
                    CompleteProfileFragment.newInstance(serializedField, modalScreen)
            )
            it.commit()
        }
    }

    /**
     * Returning this style makes the bottom sheet use the transparent dialog theme.
     */
    override fun getTheme(): Int = R.style.TransparentBottomSheetDialog

    override fun onCreateView(
            inflater : LayoutInflater,
            container : ViewGroup?,
            savedInstanceState : Bundle?
    ): View? = inflater.inflate(R.layout.fragment_container, container, false)
}
