/*
 * Epoxy model for a post inside a list row, built from a loadable post. While loading, it either
 * shows the holder's placeholder state or hides the container, depending on enableLoadingStates.
 * With data, it removes the placeholders, makes the container visible and fills the name, image,
 * label, prices and author. unbind clears the click listener and resets the image for reuse.
 */
package it.quanolio.shopping.ui.rows.types.posts

import android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.StringUtil
import it.quanolio.shopping.util.setTextAndShowIfNotBlank

@EpoxyModelClass(layout = R.layout.item_rows_posts_row_list)
abstract class PostsRowListItem : EpoxyModelWithHolder<PostsRowListViewHolder>() {

    @EpoxyAttribute
    var enableLoadingStates: Boolean = false

    @EpoxyAttribute
    var imageRatio: Float = 0f

    @EpoxyAttribute
    var item: Loadable<RowItem.Post> = Loadable.LoadingObject()

    @EpoxyAttribute
    var clickAction: () -> Unit = {}

    override fun bind(holder: PostsRowListViewHolder) {
        when (item) {
            is Loadable.LoadingObject -> {
                if (enableLoadingStates) {
                    holder.showLoading()
                } else {
                    // INVISIBLE, not GONE, keeps the cell's space in the row while nothing is
                    // drawn.
                    holder.container.visibility = INVISIBLE
                }
            }
            is Loadable.Data -> {
                holder.hideLoading()
                // Needed because an earlier loading bind with loading states off may have left
                // this container INVISIBLE.
                holder.container.visibility = VISIBLE
                // The cast is needed because item is a mutable property that Kotlin cannot
                // smart-cast.
                val data = item as Loadable.Data<RowItem.Post>
                holder.title.text = ""
                StringUtil.ifNotBlank(data.data.name) { holder.title.text = it }
                holder.image.loadImage(data.data.thumbnail.urls?.mobile, imageRatio)
                holder.label.setTextAndShowIfNotBlank(data.data.label)
                holder.primaryPrice.setTextAndShowIfNotBlank(data.data.pricingPrimary)
                holder.secondaryPrice.setTextAndShowIfNotBlank(data.data.pricingSecondary)
                holder.author.setTextAndShowIfNotBlank(data.data.author)
                // With both prices blank, the title gets two lines. If either price is present, it
                // gets one line and the secondary price gains the strike-through flag. For
                // example, prices "" and "" give 2 lines, while "10" and "" give 1.
                if (data.data.pricingPrimary.isBlank() && data.data.pricingSecondary.isBlank()) {
                    holder.title.setLines(2)
                } else {
                    holder.title.setLines(1)
                    holder.secondaryPrice.paintFlags = (holder.secondaryPrice.paintFlags or STRIKE_THRU_TEXT_FLAG)
                }
                holder.container.setOnClickListener { clickAction() }
            }
        }
    }

    override fun unbind(holder: PostsRowListViewHolder) {
        super.unbind(holder)
        holder.container.setOnClickListener(null)
        holder.image.setImageResource(R.color.light)
    }
}
