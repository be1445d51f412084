/*
 * Epoxy model that renders one competition row: while loading it asks the holder to show its
 * placeholder views, and with data it hides them and fills image, title, description, cost label
 * and click handler. unbind resets the listener and image so a recycled holder starts clean.
 */
package it.quanolio.shopping.ui.rows.types.competitions.list.view

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.setTextAndShowIfNotBlank

@EpoxyModelClass(layout = R.layout.item_competitions_list)
abstract class CompetitionsListItem : EpoxyModelWithHolder<CompetitionsListViewHolder>() {

    @EpoxyAttribute
    var item: Loadable<RowItem.Competition> = Loadable.LoadingObject()

    @EpoxyAttribute
    var clickAction: () -> Unit = {}

    override fun bind(holder: CompetitionsListViewHolder) {
        // The local copy lets the when branches smart-cast item, which a mutable property does not
        // allow; any Loadable state other than the two matched binds nothing.
        val item = item
        when {
            item is Loadable.LoadingObject -> holder.showLoading()
            item is Loadable.Data -> {
                holder.hideLoading()

                holder.image.loadImage(
                    item.data.thumbnail.urls?.mobile, item.data.thumbnail.width, item.data.thumbnail.height
                )
                holder.title.setTextAndShowIfNotBlank(item.data.name)
                holder.info.setTextAndShowIfNotBlank(item.data.description)
                // For example, cost 5 gives "5 " followed by whatever Plural.points returns for
                // Counted(5).
                val points = "${item.data.cost} ${Plural.points(PluralType.Counted(item.data.cost))}"
                holder.cost.text = points

                holder.container.setOnClickListener { clickAction() }
            }
        }
    }

    override fun unbind(holder: CompetitionsListViewHolder) {
        super.unbind(holder)
        // Dropping the listener keeps a recycled view from invoking this model's clickAction.
        holder.container.setOnClickListener(null)
        holder.image.setImageResource(R.color.light)
    }
}
