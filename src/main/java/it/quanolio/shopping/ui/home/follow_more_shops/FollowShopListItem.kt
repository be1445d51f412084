/*
 * Epoxy model for one shop row: binding fills in the name, routes row and follow clicks to the
 * supplied callbacks, styles the follow button from the shop's state and shows or hides the logo.
 */
package it.quanolio.shopping.ui.home.follow_more_shops

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View

import com.airbnb.epoxy.EpoxyModelWithHolder

import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.services.images.ImageHelper

abstract class FollowShopListItem : EpoxyModelWithHolder<FollowShopViewHolder>() {
    var shop: Shop? = null
    var showPhoto: Boolean = false
    var onClick: () -> Unit = {}
    var onFollowClicked: () -> Unit = {}

    override fun bind(holder: FollowShopViewHolder) {
        holder.shopName.text = shop?.name
        holder.root.setOnClickListener { onClick() }
        holder.followButton.setOnClickListener { onFollowClicked() }
        // With no shop the follow button keeps its previous styling from the recycled holder.
        shop?.let { holder.updateFollowButton(holder.followShopTextView, it) }
        if (showPhoto) {
            holder.logo.visibility = View.VISIBLE
            ImageHelper.loadImageWithCustomPlaceholder(shop?.logo, ColorDrawable(Color.WHITE), holder.logo)
        } else {
            // GONE rather than INVISIBLE, so the row leaves no space for a logo.
            holder.logo.visibility = View.GONE
        }
    }
}
