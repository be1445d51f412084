/*
 * Epoxy model that fills an ActivitiesListViewHolder from a Loadable<Event>. A loading value shows
 * the holder's placeholders, and a data value hides them and then sets the image, title, date and
 * click handler. unbind resets those views so a recycled holder starts out empty.
 */
package it.quanolio.shopping.ui.rows.types.activities.list.view

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.util.StringUtil

@EpoxyModelClass(layout = R.layout.item_activities_list)
abstract class ActivitiesListItem : EpoxyModelWithHolder<ActivitiesListViewHolder>() {

    @EpoxyAttribute
    var item: Loadable<Event> = Loadable.LoadingObject()

    @EpoxyAttribute
    var clickAction: () -> Unit = {}

    override fun bind(holder: ActivitiesListViewHolder) {
        when (item) {
            is Loadable.LoadingObject -> holder.showLoading()
            is Loadable.Data -> {
                holder.hideLoading()
                val data = item as Loadable.Data<Event>

                // When the event has no image, both dimensions fall back to 1, so loadImage gets a
                // 1 by 1 size together with a null url.
                holder.image.loadImage(
                        data.data.image?.urls?.mobile,
                        data.data.image?.width ?: 1,
                        data.data.image?.height ?: 1)
                // If ifNotBlank skips its block, the field keeps the empty text that unbind or
                // showLoading left, not text from another event.
                StringUtil.ifNotBlank(data.data.name) { holder.title.text = it }
                StringUtil.ifNotBlank(data.data.dateStart) { holder.date.text = it }
                holder.container.setOnClickListener { clickAction() }
            }
        }
    }

    override fun unbind(holder: ActivitiesListViewHolder) {
        super.unbind(holder)
        // Clearing the listener, image and texts keeps a recycled view from carrying this item's
        // click, picture, title or date.
        holder.container.setOnClickListener(null)
        holder.image.setImageResource(R.color.light)
        holder.title.text = ""
        holder.date.text = ""
    }
}
