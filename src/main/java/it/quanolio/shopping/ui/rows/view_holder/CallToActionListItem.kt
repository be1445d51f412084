/*
 * Epoxy model for the call-to-action row; it keeps a click callback as an attribute and hands it
 * to its holder on every bind.
 */
package it.quanolio.shopping.ui.rows.view_holder

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R

@EpoxyModelClass(layout = R.layout.layout_call_to_action)
abstract class CallToActionListItem : EpoxyModelWithHolder<CallToActionViewHolder>() {

    @EpoxyAttribute
    var clickAction: () -> Unit = {}

    override fun bind(holder: CallToActionViewHolder) {
        super.bind(holder)
        holder.bind(clickAction)
    }
}
