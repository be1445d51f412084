package it.quanolio.shopping.ui.demographics.view.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import it.quanolio.shopping.R
import it.quanolio.shopping.util.widgets.QuanolioButton

/**
 * Bottom sheet with a redirect action and a skip action. Each callback runs only after its button
 * is tapped. The defaults give the fragment manager the no-argument constructor it recreates a
 * showing sheet with; such a sheet has lost its callbacks and closes in onCreate.
 */
class DynamicDemographicsDialogFragment(private val onRedirectClicked: () -> Unit = {},
                                        private val onSkipClicked: () -> Unit = {}) : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    private fun setTitle(view: TextView) {
        // Without an attached context the title is set to null and shows as empty.
        view.text = this.context?.getString(R.string.onb_demographics_title)
    }

    private fun setDescription(view: TextView) {
        view.text = this.context?.getString(R.string.onb_demographics_message)
    }


    override fun getTheme(): Int {
        return R.style.TransparentBottomSheetDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.persistent_bottom_sheet_redirect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view ids come from it.quanolio.westend.R, while the layout and strings come from
        // it.quanolio.shopping.R.
        setTitle(view.findViewById(it.quanolio.westend.R.id.tv_bottomsheet_redirect_title))

        setDescription(view.findViewById(it.quanolio.westend.R.id.tv_bottomsheet_redirect_desc))

        val redirectBtn = view.findViewById<QuanolioButton>(it.quanolio.westend.R.id.btn_bottomsheet_action)

        val skipBtn = view.findViewById<TextView>(it.quanolio.westend.R.id.tv_bottomsheet_skip)

        // The button label is only replaced while a context is attached. Otherwise the layout's
        // own text stays.
        this.context?.getString(R.string.ok)?.let { redirectBtn.text = it }

        redirectBtn.setOnClickListener {
            // Both buttons dismiss the sheet before running their callback.
            dismiss()
            onRedirectClicked()
        }

        skipBtn.setOnClickListener {
            dismiss()
            onSkipClicked()
        }

    }

}
