/*
 * Epoxy model that draws one reward row from a Loadable: placeholders while loading, or the
 * reward's image, name, info, cost, exclusive label and availability once data arrives. bind fills
 * the RewardsListViewHolder views, and unbind resets the views that bind changes only in some
 * cases, so a recycled holder starts clean. The two-argument bind skips a full redraw when the new
 * item equals the previous model's.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list.view

import android.view.View

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.setTextAndShowIfNotBlank

@EpoxyModelClass
abstract class RewardsListItem : EpoxyModelWithHolder<RewardsListViewHolder>() {

    /**
     * Defaults to the loading state, so a model built without an item renders placeholders.
     */
    @EpoxyAttribute var item: Loadable<RowItem.Reward> = Loadable.LoadingObject()
    @EpoxyAttribute var clickAction: () -> Unit = {}

    /**
     * Clears the listener, image and label so a holder reused for a loading or unavailable reward
     * doesn't keep the previous row's click target or exclusive badge.
     */
    override fun unbind(holder: RewardsListViewHolder) {
        super.unbind(holder)
        holder.container.setOnClickListener(null)
        holder.image.setImageResource(R.color.light)
        holder.exclusiveLabel.visibility = View.GONE
    }

    override fun bind(holder: RewardsListViewHolder) {
        when (item) {
            is Loadable.LoadingObject -> {
                holder.showLoading()
            }
            is Loadable.Data -> {
                holder.hideLoading()
                holder.image.loadImage(
                    (item as Loadable.Data<RowItem.Reward>).data.thumbnail.urls?.mobile,
                    (item as Loadable.Data<RowItem.Reward>).data.thumbnail.width,
                    (item as Loadable.Data<RowItem.Reward>).data.thumbnail.height
                )
                holder.title.setTextAndShowIfNotBlank((item as Loadable.Data<RowItem.Reward>).data.name)
                holder.info.setTextAndShowIfNotBlank((item as Loadable.Data<RowItem.Reward>).data.info)
                // For a cost of 250 the label reads "250 " followed by whatever Plural.points
                // returns for PluralType.Counted(250).
                val cost = (item as Loadable.Data<RowItem.Reward>).data.cost.toString()
                val pointsPluralized = Plural.points(
                    PluralType.Counted(
                        (item as Loadable.Data<RowItem.Reward>).data.cost
                    )
                )
                holder.cost.text = "$cost $pointsPluralized"
                if ((item as Loadable.Data<RowItem.Reward>).data.isExclusive) {
                    holder.exclusiveLabel.visibility = View.VISIBLE
                } else {
                    holder.exclusiveLabel.visibility = View.GONE
                }
                // An empty unavailable string means the reward can be redeemed; any other text is
                // shown as the reason, the image is faded and the row stops responding to taps.
                if ((item as Loadable.Data<RowItem.Reward>).data.unavailable.isEmpty()) {
                    holder.image.fade(false)
                    holder.unavailable.text = ""
                    holder.container.setOnClickListener { clickAction() }
                } else {
                    holder.image.fade(true)
                    holder.unavailable.text = (item as Loadable.Data<RowItem.Reward>).data.unavailable
                    holder.container.setOnClickListener(null)
                }
            }
        }
    }

    /**
     * Called by Epoxy when a holder is rebound after a model change; equal items skip rebinding
     * the views, and only a changed item falls through to super.bind, which redraws through
     * bind(holder).
     */
    override fun bind(holder: RewardsListViewHolder, previouslyBoundModel: EpoxyModel<*>) {

        if (previouslyBoundModel is RewardsListItem) {
            // Same item as before: only the click listener needs refreshing
            if (previouslyBoundModel.item == item) {
                // The listener is reattached so taps reach this model's clickAction rather than
                // the one captured from the previous model; loading and unavailable items get no
                // new listener.
                if (item is Loadable.Data &&
                    (item as Loadable.Data<RowItem.Reward>).data.unavailable.isEmpty()
                ) {
                    holder.container.setOnClickListener { clickAction() }
                }
            } else {
                super.bind(holder, previouslyBoundModel)
            }
        }
    }
}
