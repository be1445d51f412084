/*
 * Epoxy model for a competition cell in a row, filled from a Loadable<RowItem.Competition>. A
 * loading value either shows the holder's placeholders or, when enableLoadingStates is false,
 * makes the container invisible. A data value hides the placeholders, makes the container visible
 * and fills the title, the thumbnail at imageRatio, the points cost and the click handler. unbind
 * clears the listener and resets the image.
 */
package it.quanolio.shopping.ui.rows.types.competitions

import android.view.View

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType

@EpoxyModelClass(layout = R.layout.item_competition_row)
abstract class CompetitionsRowListItem : EpoxyModelWithHolder<CompetitionsRowViewHolder>() {

    @EpoxyAttribute
    var item: Loadable<RowItem.Competition> = Loadable.LoadingObject()

    @EpoxyAttribute
    var enableLoadingStates: Boolean = false

    @EpoxyAttribute
    var imageRatio: Float = 0f

    @EpoxyAttribute
    var clickAction: () -> Unit = {}

    override fun bind(holder: CompetitionsRowViewHolder) {
        when (item) {
            is Loadable.LoadingObject -> {
                // Without loading placeholders the cell stays invisible until data arrives
                if (enableLoadingStates) holder.showLoading() else holder.container.visibility = View.INVISIBLE
            }
            is Loadable.Data -> {
                holder.hideLoading()
                // A holder recycled from an invisible loading cell would otherwise stay hidden.
                // showLoading handles visibility for the other loading path.
                holder.container.visibility = View.VISIBLE
                holder.container.setOnClickListener { clickAction() }

                val data = item as Loadable.Data<RowItem.Competition>
                holder.title.text = data.data.name
                holder.image.loadImage(data.data.thumbnail.urls.mobile, imageRatio)
                holder.cost.text = "${data.data.cost} ${Plural.points(PluralType.Counted(data.data.cost))}"
            }
        }
    }


    override fun unbind(holder: CompetitionsRowViewHolder) {
        super.unbind(holder)
        holder.container.setOnClickListener(null)
        holder.image.setImageResource(R.color.light)
    }
}
