/*
 * Epoxy model with a single title whose text comes from one of two string resources, chosen by
 * userFollowsShops.
 */
package it.quanolio.shopping.ui.rows.types.posts

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R

@EpoxyModelClass(layout = R.layout.item_rows_posts_mid_section)
abstract class MidSectionItem : EpoxyModelWithHolder<MidSectionViewHolder>() {

    @EpoxyAttribute
    var userFollowsShops: Boolean = false

    override fun bind(holder: MidSectionViewHolder) {
        super.bind(holder)
        // Both branches set the text, so a recycled holder never keeps the message from its
        // previous bind.
        if (userFollowsShops) {
            holder.title.setText(R.string.seen_all_content_from_shops_you_follow)
        } else {
            holder.title.setText(R.string.no_content_from_shops_you_follow)
        }
    }
}
