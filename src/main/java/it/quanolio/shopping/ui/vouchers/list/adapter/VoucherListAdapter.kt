package it.quanolio.shopping.ui.vouchers.list.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import it.quanolio.androidsdk.models.Voucher
import it.quanolio.shopping.R
import it.quanolio.shopping.util.widgets.voucher.ConcaveRoundedCornerTreatment
import it.quanolio.shopping.util.widgets.voucher.VoucherRightView

/**
 * The click listener receives the voucher id rather than the adapter position. No change
 * notifications are sent, so the list should stay fixed once passed in.
 */
class VoucherListAdapter(
    private val dataSet: List<Voucher>,
    private val clickListener: (Int) -> Unit
) : RecyclerView.Adapter<VoucherListAdapter.ViewHolder>() {

    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder)
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * All three ids must exist in voucher_list_item; a missing view fails when the holder is
         * built.
         */
        val voucherLeft: ConstraintLayout = view.findViewById(R.id.voucher_left)
        val voucherIcon: ImageView = view.findViewById(R.id.voucher_icon)
        val voucherRight: VoucherRightView = view.findViewById(R.id.voucher_right)

    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // Create a new view, which defines the UI of the list item
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.voucher_list_item, viewGroup, false)

        return ViewHolder(view)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        val element = dataSet[position]

        // Each bind assigns a newly built left shape, so a recycled holder never keeps another
        // row's background.
        viewHolder.voucherLeft.background = ConcaveRoundedCornerTreatment.getLeftShape()
        viewHolder.voucherIcon.setImageResource(element.iconDrawable)
        with(element) {
            viewHolder.voucherRight.setData(
                type = type,
                name = name,
                expiresText = expires,
                locationText = location
            )
        }

        // Replaced on every bind so a recycled view reports the id of its current voucher.
        viewHolder.itemView.setOnClickListener {
            clickListener(element.id)
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount() = dataSet.size

}
