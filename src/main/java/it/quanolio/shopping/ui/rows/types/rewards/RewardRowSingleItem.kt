/*
 * Shows one reward's name, point cost, thumbnail and optional info text in a single view holder,
 * and leaves the views unchanged while the reward is still loading. Taps go to the caller-supplied
 * clickAction. unbind removes the listener and resets the image so that a recycled view does not
 * keep the previous reward's picture or tap target.
 */
package it.quanolio.shopping.ui.rows.types.rewards

import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

abstract class RewardRowSingleItem : EpoxyModelWithHolder<RewardSingleViewHolder>() {

    var item: Loadable<RowItem.Reward> = Loadable.LoadingObject()
    var imageRatio: Float = 0f
    var clickAction: () -> Unit = { }

    override fun bind(holder: RewardSingleViewHolder) {
        when (val item = item) {
            // Nothing is shown while the reward is still loading
            is Loadable.LoadingObject -> Unit
            is Loadable.Data -> item.apply {
                holder.title.text = data.name
                // The cost is passed to Plural.points as a counted quantity, so the word after the
                // number is chosen to fit that number.
                holder.cost.text = "${data.cost} ${Plural.points(PluralType.Counted(data.cost)) }"
                holder.image.loadImage(data.thumbnail.urls.mobile, imageRatio)

                // When info is shown, the title is held to one line. Without info, the title may
                // use two lines and the info view is removed from the layout.
                if (data.info.isNotBlank()) {
                    holder.info.text = data.info
                    holder.info.text = data.info
                    holder.info.show()
                    holder.title.setLines(1)
                } else {
                    holder.title.setLines(2)
                    holder.info.gone()
                }

                holder.container.setOnClickListener { clickAction() }
            }
        }
    }

    override fun unbind(holder: RewardSingleViewHolder) {
        super.unbind(holder)
        holder.container.setOnClickListener(null)
        holder.image.setImageResource(R.color.light)
    }
}
