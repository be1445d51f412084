/*
 * Epoxy model that renders one activity tile in a row, binding a Loadable activity into an
 * ActivitiesRowViewHolder. While the item is still loading, it either shows placeholder views or
 * hides the tile, depending on enableLoadingStates. Once data arrives, it fills the title, image
 * and optional date and wires the click. unbind clears the listener and resets the image, so a
 * recycled holder shows no stale content.
 */
package it.quanolio.shopping.ui.rows.types.activities

import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.StringUtil
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

@EpoxyModelClass(layout = R.layout.activities_row_list_item)
abstract class ActivitiesRowListItem : EpoxyModelWithHolder<ActivitiesRowViewHolder>() {

    @EpoxyAttribute
    var enableLoadingStates = false

    @EpoxyAttribute
    var imageRatio: Float = 0f

    @EpoxyAttribute
    var item: Loadable<RowItem.Activity> = Loadable.LoadingObject()

    @EpoxyAttribute
    var clickAction: () -> Unit = {}

    override fun bind(holder: ActivitiesRowViewHolder) {
        when (item) {
            is Loadable.LoadingObject -> {
                if (enableLoadingStates) {
                    holder.showLoading()
                } else {
                    // INVISIBLE rather than GONE keeps the tile's space, so the row does not shift
                    // in size when the data arrives later.
                    holder.container.visibility = View.INVISIBLE
                }
            }
            is Loadable.Data -> {
                val data = (item as Loadable.Data<RowItem.Activity>).data

                // Both are reset because an earlier bind of this holder may have left the
                // placeholders showing or the container invisible.
                holder.hideLoading()
                holder.container.visibility = View.VISIBLE
                // Cleared first so that, when the callback below does not run, no earlier title
                // stays on a recycled holder.
                holder.title.text = ""
                StringUtil.ifNotBlank(data.name) { holder.title.text = it }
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

    override fun unbind(holder: ActivitiesRowViewHolder) {
        super.unbind(holder)
        holder.container.setOnClickListener(null)
        holder.image.setImageResource(R.color.light)
    }
}
