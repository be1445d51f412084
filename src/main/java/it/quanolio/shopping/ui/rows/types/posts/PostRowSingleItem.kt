/*
 * Epoxy model that fills a PostsSingleViewHolder from a loadable post. While the item is loading,
 * bind does nothing. Once data arrives, it writes the name, image, expiry, label, prices and
 * author, then styles the two prices by which one is present. unbind clears the click listener and
 * resets the image, so a reused holder carries no old callback or picture.
 */
package it.quanolio.shopping.ui.rows.types.posts

import android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
import android.graphics.Typeface
import android.util.TypedValue.COMPLEX_UNIT_SP
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.StringUtil
import it.quanolio.shopping.util.setTextAndShowIfNotBlank

@EpoxyModelClass(layout = R.layout.item_rows_posts_row_single)
abstract class PostRowSingleItem : EpoxyModelWithHolder<PostsSingleViewHolder>() {

    @EpoxyAttribute
    var imageRatio: Float = 0f

    @EpoxyAttribute
    var item: Loadable<RowItem.Post> = Loadable.LoadingObject()

    @EpoxyAttribute
    var clickAction: () -> Unit = {}

    private fun setBigPrice(view: TextView) {
        // Style 0 is Typeface.NORMAL, so the weight comes only from the medium family.
        view.typeface = Typeface.create("sans-serif-medium", 0)
        view.setTextSize(COMPLEX_UNIT_SP, 18f)
    }

    private fun setSmallPrice(view: TextView) {
        view.setTextSize(COMPLEX_UNIT_SP, 14f)
        view.typeface = Typeface.create("sans-serif", 0)
    }

    override fun bind(holder: PostsSingleViewHolder) {
        when (item) {
            is Loadable.LoadingObject -> {
            }
            is Loadable.Data -> {
                // The cast is needed because item is a mutable property, so Kotlin cannot
                // smart-cast it after the when check.
                val data = item as Loadable.Data<RowItem.Post>
                // Cleared first so that a blank name leaves the title empty instead of keeping the
                // previous post's text.
                holder.title.text = ""
                StringUtil.ifNotBlank(data.data.name) { holder.title.text = it }
                holder.image.loadImage(data.data.thumbnail.urls.mobile, imageRatio)
                holder.expires.setTextAndShowIfNotBlank(data.data.expires)
                holder.label.setTextAndShowIfNotBlank(data.data.label)
                holder.pricePrimary.setTextAndShowIfNotBlank(data.data.pricingPrimary)
                holder.priceSecondary.setTextAndShowIfNotBlank(data.data.pricingSecondary)
                holder.priceSecondary.paintFlags = (holder.priceSecondary.paintFlags or STRIKE_THRU_TEXT_FLAG)
                holder.author.setTextAndShowIfNotBlank(data.data.author)
                // With primary "10" and secondary "15", the primary becomes 18sp medium and the
                // struck-through secondary becomes 14sp regular. With a blank primary, the
                // secondary alone takes the 18sp medium style.
                if (!data.data.pricingPrimary.isBlank()) {
                    setBigPrice(holder.pricePrimary)
                    setSmallPrice(holder.priceSecondary)
                } else {
                    setBigPrice(holder.priceSecondary)
                }
                holder.container.setOnClickListener { clickAction() }
            }
        }
    }

    override fun unbind(holder: PostsSingleViewHolder) {
        super.unbind(holder)
        holder.container.setOnClickListener(null)
        // R.color.light is the placeholder shown until the next bind loads an image.
        holder.image.setImageResource(R.color.light)
    }
}
