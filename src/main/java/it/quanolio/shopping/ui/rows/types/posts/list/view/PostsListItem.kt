/*
 * Binds one post onto a PostsListItemViewHolder. With no post, or while loading, it only switches
 * the holder to placeholders; otherwise it hides them and fills the image, texts, prices and
 * click. Unbind removes the click and resets the image to the light colour, so a recycled row
 * shows nothing old.
 */
package it.quanolio.shopping.ui.rows.types.posts.list.view

import android.graphics.Paint
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.R
import it.quanolio.shopping.util.StringUtil
import it.quanolio.shopping.util.setTextAndShowIfNotBlank

/**
 * One post of the see-all posts list; while showLoading is set it shows placeholders.
 */
abstract class PostsListItem : EpoxyModelWithHolder<PostsListItemViewHolder>() {

    @EpoxyAttribute var item: RowItem.Post? = null
    @EpoxyAttribute var showLoading = false
    /**
     * The click lambda is left out of the model's hash, so a new lambda on each build does not by
     * itself count as a change.
     */
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash) var clickAction: (() -> Unit)? = null

    override fun bind(holder: PostsListItemViewHolder) {
        val post = item
        if (showLoading || post == null) {
            holder.showLoading()
            return
        }
        holder.hideLoading()
        holder.image.loadImage(post.thumbnail.urls?.mobile, post.thumbnail.width, post.thumbnail.height)
        // Title and expiry are cleared first because ifNotBlank writes only non-blank values; a
        // blank name would otherwise keep the previous post's text.
        holder.title.text = ""
        holder.expires.text = ""
        StringUtil.ifNotBlank(post.name) { holder.title.text = it }
        StringUtil.ifNotBlank(post.expires) { holder.expires.text = it }
        holder.label.setTextAndShowIfNotBlank(post.label)
        holder.pricePrimary.setTextAndShowIfNotBlank(post.pricingPrimary)
        holder.priceSecondary.setTextAndShowIfNotBlank(post.pricingSecondary)
        // The strike-through flag is added on every bind and never removed here.
        holder.priceSecondary.paintFlags = holder.priceSecondary.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        holder.container.setOnClickListener { clickAction?.invoke() }
    }

    override fun unbind(holder: PostsListItemViewHolder) {
        super.unbind(holder)
        holder.container.setOnClickListener(null)
        holder.image.setImageResource(R.color.light)
    }
}
