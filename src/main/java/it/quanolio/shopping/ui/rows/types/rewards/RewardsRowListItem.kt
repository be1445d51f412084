/*
 * Binds a reward into a list row that can be loading, available or unavailable. While the item is
 * a LoadingObject, the row is either made invisible while keeping its space, or shows the holder's
 * placeholder views, depending on enableLoadingStates. Once data arrives, the placeholders are
 * hidden and the content is filled in. unbind removes the listener and resets the image before the
 * view is recycled.
 */
package it.quanolio.shopping.ui.rows.types.rewards

import android.view.View
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType

abstract class RewardsRowListItem : EpoxyModelWithHolder<RewardsRowViewHolder>() {

    var item: Loadable<RowItem.Reward> = Loadable.LoadingObject()
    var imageRatio: Float = 0f
    var clickAction: () -> Unit = { }
    /**
     * This is off by default, so loading rows become INVISIBLE rather than showing placeholder
     * views.
     */
    var enableLoadingStates = false

    override fun bind(holder: RewardsRowViewHolder) {

        when (val item = item) {
            is Loadable.LoadingObject -> {
                if (!enableLoadingStates) {
                    holder.container.visibility = View.INVISIBLE
                } else {
                    holder.showLoading()
                }
            }
            is Loadable.Data -> {
                // These two lines undo an earlier loading bind on a reused holder, which may still
                // show placeholder views or have an INVISIBLE container.
                holder.hideLoading()
                holder.container.visibility = View.VISIBLE

                item.data.run {
                    holder.title.text = name
                    holder.image.loadImage(thumbnail.urls.mobile, imageRatio)

                    holder.cost.text = "$cost ${Plural.points(PluralType.Counted(cost)) }"

                    // Unavailable rewards are faded and not clickable
                    if (unavailable.isEmpty()) {
                        holder.image.fade(false)
                        // The text is cleared when the reward is available so that a reused row
                        // does not keep an earlier reward's unavailable message.
                        holder.unavailable.text = ""
                        holder.container.setOnClickListener { clickAction() }
                    } else {
                        holder.image.fade(true)
                        holder.unavailable.text = unavailable
                        holder.container.setOnClickListener(null)
                    }
                }
            }
        }
    }

    override fun unbind(holder: RewardsRowViewHolder) {
        super.unbind(holder)
        holder.container.setOnClickListener(null)
        holder.image.setImageResource(R.color.light)
    }
}
