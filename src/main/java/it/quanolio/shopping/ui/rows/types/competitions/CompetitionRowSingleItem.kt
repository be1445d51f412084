/*
 * Epoxy model for a single competition card. A data value sets the name, a cost followed by a
 * pluralized points word, the thumbnail at imageRatio and the click handler, while a loading value
 * leaves the holder as it is. The description decides the layout: it is shown under a one-line
 * title, or hidden with the title given two lines. unbind clears the click listener and resets the
 * image.
 */
package it.quanolio.shopping.ui.rows.types.competitions

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

@EpoxyModelClass(layout = R.layout.item_competition_row_single)
abstract class CompetitionRowSingleItem : EpoxyModelWithHolder<CompetitionSingleViewHolder>() {

    @EpoxyAttribute
    var item: Loadable<RowItem.Competition> = Loadable.LoadingObject()

    @EpoxyAttribute
    var imageRatio: Float = 0f

    @EpoxyAttribute
    var clickAction: () -> Unit = {}

    override fun bind(holder: CompetitionSingleViewHolder) {
        when (item) {
            is Loadable.LoadingObject -> Unit
            is Loadable.Data -> {
                val data = item as Loadable.Data<RowItem.Competition>
                holder.title.text = data.data.name
                // For a cost of 5, the text is "5 " followed by what Plural.points returns for
                // Counted(5).
                holder.cost.text = "${data.data.cost} ${Plural.points(PluralType.Counted(data.data.cost))}"
                holder.image.loadImage(data.data.thumbnail.urls.mobile, imageRatio)
                // setLines runs in both branches, so a recycled holder does not keep the line
                // count chosen for the previous competition.
                if (data.data.description.isNotBlank()) {
                    holder.info.text = data.data.description
                    holder.info.text = data.data.description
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

    override fun unbind(holder: CompetitionSingleViewHolder) {
        super.unbind(holder)
        holder.container.setOnClickListener(null)
        holder.image.setImageResource(R.color.light)
    }
}
