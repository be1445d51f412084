/*
 * Epoxy model for a small film tile that shows only a thumbnail image. enableLoadingStates picks
 * the loading look: true shows the container with a placeholder color, false makes it INVISIBLE so
 * the slot keeps its space but shows nothing.
 */
package it.quanolio.shopping.ui.rows.types.films

import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem

@EpoxyModelClass(layout = R.layout.item_film_small)
abstract class FilmsRowListItem : EpoxyModelWithHolder<FilmsRowViewHolder>() {

    @EpoxyAttribute
    var item: Loadable<RowItem.Film> = Loadable.LoadingObject()

    @EpoxyAttribute
    var imageRatio = 0f

    @EpoxyAttribute
    var enableLoadingStates = false

    @EpoxyAttribute
    var clickAction: () -> Unit = {}

    override fun bind(holder: FilmsRowViewHolder) {
        val item = item
        when {
            item is Loadable.LoadingObject -> {
                if (enableLoadingStates) holder.showLoading() else holder.container.visibility = View.INVISIBLE
            }
            item is Loadable.Data -> {
                // Needed because a holder reused from an invisible loading tile would otherwise
                // stay hidden.
                holder.container.visibility = View.VISIBLE

                // Uses the thumbnail URL, unlike the large tile, which loads the mobile one.
                holder.image.loadImage(item.data.thumbnail.urls.thumbnail, imageRatio)

                holder.container.setOnClickListener { clickAction() }
            }
        }
    }

    override fun unbind(holder: FilmsRowViewHolder) {
        super.unbind(holder)
        holder.container.setOnClickListener(null)
        holder.image.setImageResource(R.color.light)
    }
}
