/*
 * Epoxy model for a text separator row from row_text_separator; on bind it writes the message
 * attribute into the holder's TextView.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list.view

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

import it.quanolio.shopping.R

@EpoxyModelClass(layout = R.layout.row_text_separator)
abstract class RewardsListExclusiveSeparator : EpoxyModelWithHolder<ExclusiveSeparatorViewHolder>() {

    @EpoxyAttribute
    var message: String = ""

    override fun bind(holder: ExclusiveSeparatorViewHolder) = with(holder) {
        message.text = this@RewardsListExclusiveSeparator.message
    }

    override fun unbind(holder: ExclusiveSeparatorViewHolder) {
        super.unbind(holder)
        // Blanking the text keeps a recycled view from showing a stale message.
        holder.message.text = ""
    }

}
