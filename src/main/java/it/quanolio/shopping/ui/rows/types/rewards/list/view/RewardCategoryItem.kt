/*
 * Epoxy model for one category chip from row_category_button; on bind it writes name and selected
 * into the holder's RewardCategoryView and routes its clicks to clickAction.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list.view

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyAttribute.Option.DoNotHash
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

import it.quanolio.shopping.R

@EpoxyModelClass(layout = R.layout.row_category_button)
abstract class RewardCategoryItem : EpoxyModelWithHolder<RewardCategoryViewHolder>() {

    @EpoxyAttribute
    var selected: Boolean = false

    @EpoxyAttribute
    var name: String = ""

    /**
     * Left out of the model hash, so a new lambda alone does not mark the model as changed.
     */
    @EpoxyAttribute(DoNotHash)
    var clickAction: () -> Unit = {}

    override fun bind(holder: RewardCategoryViewHolder) = with(holder) {
        with(button) {
            categoryName = this@RewardCategoryItem.name
            isChecked = selected
            setOnClickListener { clickAction() }
        }
    }

    override fun unbind(holder: RewardCategoryViewHolder) {
        super.unbind(holder)
        // Dropping the listener keeps a recycled view from calling this model's action.
        holder.button.setOnClickListener(null)
    }

}
