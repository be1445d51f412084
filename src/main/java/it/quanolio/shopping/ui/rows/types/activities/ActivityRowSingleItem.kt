/*
 * Epoxy model that renders a single activity item into an ActivitiesSingleViewHolder. Unlike the
 * list tile, it has no placeholder views or loading flag. A loading item only clears the title and
 * hides the date, leaving the image and visibility untouched. Loaded data fills the title, image
 * and date and sets the click handler.
 */
package it.quanolio.shopping.ui.rows.types.activities

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.StringUtil
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

@EpoxyModelClass(layout = R.layout.activities_row_single_item)
abstract class ActivityRowSingleItem : EpoxyModelWithHolder<ActivitiesSingleViewHolder>() {

    @EpoxyAttribute
    var imageRatio: Float = 0f

    @EpoxyAttribute
    var item: Loadable<RowItem.Activity> = Loadable.LoadingObject()

    @EpoxyAttribute
    var clickAction: () -> Unit = {}

    override fun bind(holder: ActivitiesSingleViewHolder) {
        // A loading item clears the title and hides the date; unbind resets the image and click
        // listener.
        when (item) {
            is Loadable.LoadingObject -> {
                holder.title.text = ""
                holder.date.gone()
            }
            is Loadable.Data -> {
                val data = (item as Loadable.Data<RowItem.Activity>).data
                // Reset before the conditional set below, so a recycled holder cannot keep the
                // previous item's title when that set does not run.
                holder.title.text = ""
                StringUtil.ifNotBlank(data.name) { holder.title.text = it }
                // imageRatio keeps its default of 0f here unless the builder sets it.
                holder.image.loadImage(data.thumbnail.urls.mobile, imageRatio)
                if (!data.date.isBlank()) {
                    holder.date.text = data.date
                    holder.date.show()
                    holder.title.setLines(1) // the space will be filled with the date
                } else {
                    holder.title.setLines(2) // taking the space of the date
                    holder.date.gone()
                }
                holder.container.setOnClickListener { clickAction() }
            }
        }
    }

    /**
     * Removing the listener stops a recycled holder from invoking this model's clickAction; the
     * image goes back to the light colour resource.
     */
    override fun unbind(holder: ActivitiesSingleViewHolder) {
        super.unbind(holder)
        holder.container.setOnClickListener(null)
        holder.image.setImageResource(R.color.light)
    }
}
