/*
 * Epoxy model for a large film tile showing a title and an image. While loading it binds nothing,
 * so the holder keeps whatever unbind last left: an empty title and the light placeholder color.
 */
package it.quanolio.shopping.ui.rows.types.films

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.StringUtil

@EpoxyModelClass(layout = R.layout.item_film_big)
abstract class FilmRowSingleItem : EpoxyModelWithHolder<FilmSingleViewHolder>() {

    @EpoxyAttribute
    var item: Loadable<RowItem.Film> = Loadable.LoadingObject()

    @EpoxyAttribute
    var imageRatio = 0f

    @EpoxyAttribute
    var clickAction: () -> Unit = {}

    override fun bind(holder: FilmSingleViewHolder) {
        val item = item
        when {
            item is Loadable.LoadingObject -> {
                // nothing to bind while loading
            }
            item is Loadable.Data -> {
                val filmTitle = item.data.title
                // If ifNotBlank skips the assignment, the title stays at the empty string that
                // unbind wrote.
                StringUtil.ifNotBlank(filmTitle) { holder.title.text = it }

                // Loads the mobile URL with the caller-set imageRatio, which defaults to 0f.
                holder.image.loadImage(item.data.thumbnail.urls.mobile, imageRatio)

                holder.container.setOnClickListener { clickAction() }
            }
        }
    }

    override fun unbind(holder: FilmSingleViewHolder) {
        super.unbind(holder)
        holder.container.setOnClickListener(null)
        holder.title.text = ""
        holder.image.setImageResource(R.color.light)
    }
}
