/*
 * Epoxy model for one post card, showing image, title, expiry, label and prices, with a tap
 * handler. The full bind loads the image and every text field. When the previous model was also of
 * this type, the bind skips the image and rebinds only texts and the click. unbind removes the
 * listener and resets the image, so a recycled holder shows no stale picture.
 */
package it.quanolio.shopping.ui.rows.types.posts.list.view

import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.StringUtil
import it.quanolio.shopping.util.setTextAndShowIfNotBlank

@EpoxyModelClass(layout = R.layout.card_view_post)
abstract class ExtraPostsListItem : EpoxyModelWithHolder<ExtraPostsListViewHolder>() {

    @EpoxyAttribute var item: RowItem.Post? = null
    @EpoxyAttribute var extraShop: RowItem.ExtraShops? = null
    @EpoxyAttribute var showLoading = true
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash) var clickAction: () -> Unit = {}
    /**
     * Called each time the card container is tapped.
     */
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash) var onPostClicked: () -> Unit = {}

    override fun unbind(holder: ExtraPostsListViewHolder) {
        super.unbind(holder);

        holder.container.setOnClickListener(null)
        // The light colour acts as a placeholder until the next bind loads a new image.
        holder.image.setImageResource(R.color.light)
    }

    override fun bind(holder: ExtraPostsListViewHolder) {
        loadImage(holder)
        this.bindName(holder)
        this.bindExpiration(holder)
        this.bindLabel(holder)
        this.bindPrices(holder)
        this.bindClick(holder)
    }

    override fun bind(holder: ExtraPostsListViewHolder, previouslyBoundModel: EpoxyModel<*>) {

        // Any other previous model type falls back to the parent, which performs a full bind.
        if (previouslyBoundModel !is ExtraPostsListItem) {
            super.bind(holder, previouslyBoundModel)
            return
        }

        //All the elements that don't change are now bound in bind(holder) !!!

        this.bindName(holder)
        this.bindExpiration(holder)
        this.bindLabel(holder)
        this.bindPrices(holder)
        this.bindClick(holder)
    }

    private fun loadImage(holder: ExtraPostsListViewHolder) {
        // Missing thumbnail dimensions are passed as -1.
        holder.image.loadImage(item?.thumbnail?.urls?.mobile, item?.thumbnail?.width ?: -1, item?.thumbnail?.height ?: -1)
    }

    private fun bindName(holder: ExtraPostsListViewHolder) {
        // The text is cleared first, so a blank name cannot leave the title of a previously bound
        // post.
        holder.title.text = ""
        StringUtil.ifNotBlank(item?.name) { holder.title.text = it }
    }

    private fun bindExpiration(holder: ExtraPostsListViewHolder) {
        holder.expires.text = ""
        StringUtil.ifNotBlank(item?.expires) { holder.expires.text = it }
    }

    private fun bindLabel(holder: ExtraPostsListViewHolder) = holder.label.setTextAndShowIfNotBlank(
        item?.label
    )

    private fun bindPrices(holder: ExtraPostsListViewHolder) {
        holder.pricePrimary.setTextAndShowIfNotBlank(item?.pricingPrimary)
        holder.priceSecondary.setTextAndShowIfNotBlank(item?.pricingSecondary)

        // The strike-through is added on every bind, whether or not the secondary price is shown
        // big.
        holder.priceSecondary.paintFlags = holder.priceSecondary.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        // With primary "9,99" and secondary "14,99", the primary is set to 18sp medium and the
        // secondary to 14sp regular. With a blank primary, only the secondary is styled and it
        // becomes 18sp medium.
        if (item?.pricingPrimary?.isNotBlank() == true) {
            setBigPrice(holder.pricePrimary)
            setSmallPrice(holder.priceSecondary)
        } else {
            setBigPrice(holder.priceSecondary)
        }
    }

    private fun setBigPrice(view: TextView) {
        view.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
    }

    private fun setSmallPrice(view: TextView) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        view.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
    }

    private fun bindClick(holder: ExtraPostsListViewHolder) = holder.container.setOnClickListener {
        onPostClicked()
    }

}
