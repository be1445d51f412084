/*
 * Shows a list of country resource strings as rows of full country name and dialing code, and
 * reports the tapped row's code to a listener. Each bind resolves both texts from the same list
 * entry through CountryCodes. Each view holder registers itself as its row's click handler, so a
 * click reads back the code text already shown in that row.
 */
package it.quanolio.shopping.ui.signup.phone.registration.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.signup.phone.registration.OnCountryCodeSelectedListener
import it.quanolio.shopping.util.CountryCodes

/**
 * Country codes adapter
 */
class CountryCodesAdapter(private val countriesRes: List<String>, private var clickListenerCountry: OnCountryCodeSelectedListener)
        : RecyclerView.Adapter<CountryCodesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): CountryCodesAdapter.ViewHolder {
        return ViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.country_codes_list_item, parent, false)
        )
    }

    /**
     * Both lookups use the entry at position, so a recycled holder shows the name and code of one
     * country and never mixes two.
     */
    override fun onBindViewHolder(holder: CountryCodesAdapter.ViewHolder, position: Int) {
        holder.tvCountryName.text = CountryCodes.getPropertyFromCountryRes(
                countriesRes[position],
                CountryCodes.CountryCodeProperty.COUNTRY_NAME_FULL
        )
        holder.tvCountryCodeNumber.text = CountryCodes.getPropertyFromCountryRes(
                countriesRes[position],
                CountryCodes.CountryCodeProperty.COUNTRY_CODE
        )
    }

    override fun getItemCount(): Int = countriesRes.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
            View.OnClickListener {

        var tvCountryName: TextView = itemView.findViewById(R.id.tv_country_codes)
        var tvCountryCodeNumber: TextView = itemView.findViewById(R.id.tv_country_codes_number)

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * The code is read from the TextView, not from countriesRes, so the listener gets exactly
         * the text the last bind put in that row.
         */
        override fun onClick(view: View) {
            clickListenerCountry.onCountryCodeSelected(tvCountryCodeNumber.text.toString())
        }
    }
}
