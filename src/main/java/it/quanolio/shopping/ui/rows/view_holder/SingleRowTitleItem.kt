/*
 * Epoxy model for a standalone title row that writes its title string, empty by default, into the
 * holder's text view on each bind.
 */
package it.quanolio.shopping.ui.rows.view_holder

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R

@EpoxyModelClass(layout = R.layout.single_item_title_layout)
abstract class SingleRowTitleItem : EpoxyModelWithHolder<SingleItemTitleViewHolder>() {

    @EpoxyAttribute
    var title = ""

    override fun bind(holder: SingleItemTitleViewHolder) {
        holder.title.apply {
            text = title
        }
    }
}
