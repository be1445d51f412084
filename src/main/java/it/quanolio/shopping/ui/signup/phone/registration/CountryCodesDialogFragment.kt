/*
 * Shows country codes as a list in a dialog and reports the chosen code to a listener before
 * closing. The dialog is itself the adapter's selection callback and forwards each pick to the
 * listener given through newInstance or setCountryClickListener.
 */
package it.quanolio.shopping.ui.signup.phone.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.signup.phone.registration.adapters.CountryCodesAdapter
import it.quanolio.shopping.util.CountryCodes

internal class CountryCodesDialogFragment : DialogFragment(), OnCountryCodeSelectedListener {

    companion object {
        @JvmStatic
        fun newInstance(countryClickListener: OnCountryCodeSelectedListener): CountryCodesDialogFragment {
            // The framework needs a public no-argument constructor to recreate this dialog;
            // newInstance is the way to build it with its listener attached.
            val countryCodesDialogFragment = CountryCodesDialogFragment()
            countryCodesDialogFragment.setCountryClickListener(countryClickListener)
            return countryCodesDialogFragment
        }
    }

    /**
     * The listener is set only from code and is not saved in state, so a dialog that the framework
     * recreates starts with null here.
     */
    private var onCountryCodeSelectedListener: OnCountryCodeSelectedListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.setTitle(R.string.select_country)
        val view = inflater.inflate(R.layout.dialog_country_codes, container, false)
        val countryCodesRV = view.findViewById<RecyclerView>(R.id.rv_country_codes)
        countryCodesRV.layoutManager =
            LinearLayoutManager(activity)
        // Passing this as the callback sends taps through onCountryCodeSelected below, which
        // forwards the code and then dismisses.
        countryCodesRV.adapter = CountryCodesAdapter(CountryCodes.getCountryCodesAndNames(), this)
        return view
    }

    override fun onCountryCodeSelected(
        countryCode: String
    ) {
        // Forwarding comes before dismissing. With no listener set, the safe call skips forwarding
        // and the dialog still closes.
        onCountryCodeSelectedListener?.onCountryCodeSelected(countryCode)
        this.dismiss()
    }

    fun setCountryClickListener(listener: OnCountryCodeSelectedListener) {
        this.onCountryCodeSelectedListener = listener
    }
}
