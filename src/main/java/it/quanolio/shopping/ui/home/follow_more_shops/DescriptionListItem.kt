/*
 * Epoxy list row model that shows one description string in the TextView of a
 * DescriptionViewHolder.
 */
package it.quanolio.shopping.ui.home.follow_more_shops

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

@EpoxyModelClass
abstract class DescriptionListItem : EpoxyModelWithHolder<DescriptionViewHolder>() {
    @EpoxyAttribute var description: String = ""

    override fun bind(holder: DescriptionViewHolder) {
        // Runs on each bind, so a reused holder gets this model's text.
        holder.description.text = description
    }
}
