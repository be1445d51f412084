/*
 * An Epoxy model for one film row. A LoadingObject shows placeholders, while Data fills the image,
 * title and playing hours and wires the row click to clickAction. unbind removes the listener and
 * resets the image, so a recycled view keeps neither the old click nor the old picture.
 */
package it.quanolio.shopping.ui.rows.types.films.list.view

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyAttribute.Option.DoNotHash
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.home.movies.common.MovieItem

@EpoxyModelClass(layout = R.layout.item_movie_list)
abstract class FilmsListItem : EpoxyModelWithHolder<FilmItemHolder>() {

    @EpoxyAttribute
    var item: Loadable<MovieItem> = Loadable.LoadingObject()

    /**
     * DoNotHash means that swapping only the lambda does not mark the model as changed.
     */
    @EpoxyAttribute(DoNotHash)
    var clickAction: () -> Unit = {}

    override fun bind(holder: FilmItemHolder) {
        // The copy into a local val allows smart casts, because item is a mutable property.
        when (val item = item) {
            is Loadable.LoadingObject -> holder.showLoading()
            is Loadable.Data -> {
                holder.hideLoading()
                holder.image.loadImage(item.data.image?.urls?.mobile)
                holder.title.text = item.data.title
                holder.playingHours.text = item.data.playingHours
                holder.container.setOnClickListener { clickAction() }
            }
        }

    }

    override fun unbind(holder: FilmItemHolder) {
        super.unbind(holder)
        holder.apply {
            container.setOnClickListener(null)
            image.setImageResource(R.color.light)
        }
    }
}
