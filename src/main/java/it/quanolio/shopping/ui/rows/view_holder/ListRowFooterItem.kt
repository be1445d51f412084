/*
 * Epoxy model for a footer row that writes its description string, empty by default, into the
 * holder's text view on each bind.
 */
package it.quanolio.shopping.ui.rows.view_holder

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R

@EpoxyModelClass(layout = R.layout.list_item_footer_layout)
abstract class ListRowFooterItem : EpoxyModelWithHolder<ListItemFooterViewHolder>() {

    @EpoxyAttribute
    var description = ""

    override fun bind(holder: ListItemFooterViewHolder) {
        holder.description.apply {
            text = description
        }
    }
}
