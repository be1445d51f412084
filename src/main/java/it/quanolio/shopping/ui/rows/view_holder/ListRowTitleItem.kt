/*
 * Epoxy model for a section title row. On bind it sets the title, shows or hides the see-all link
 * according to seeAll, and sends that link's clicks to clickAction.
 */
package it.quanolio.shopping.ui.rows.view_holder

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

@EpoxyModelClass(layout = R.layout.list_item_title_layout)
abstract class ListRowTitleItem : EpoxyModelWithHolder<ListItemTitleViewHolder>() {

    @EpoxyAttribute
    var title = ""

    @EpoxyAttribute
    var seeAll = false

    @EpoxyAttribute
    var clickAction: () -> Unit = {}

    override fun bind(holder: ListItemTitleViewHolder) {
        holder.title.text = title
        if (seeAll) {
            holder.seeAll.show()
        } else {
            holder.seeAll.gone()
        }
        // The listener is set even when the link is hidden. This replaces any callback left on a
        // reused holder.
        holder.seeAll.setOnClickListener { clickAction() }
    }
}
