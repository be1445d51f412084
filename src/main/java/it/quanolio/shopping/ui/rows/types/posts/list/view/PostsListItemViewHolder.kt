/*
 * Holds the views of one post row and switches them between the post and a loading state.
 * showLoading blanks the content and shows the two placeholder blocks; hideLoading only hides the
 * blocks and leaves the caller to fill the content.
 */
package it.quanolio.shopping.ui.rows.types.posts.list.view

import android.view.View
import android.widget.TextView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

class PostsListItemViewHolder : KotlinEpoxyHolder() {
    val container by bind<View>(R.id.container)
    val image by bind<ErrorHandlingImageView>(R.id.image)
    val title by bind<TextView>(R.id.title)
    val expires by bind<TextView>(R.id.expires)
    val label by bind<TextView>(R.id.label)
    val pricePrimary by bind<TextView>(R.id.pricePrimary)
    val priceSecondary by bind<TextView>(R.id.priceSecondary)

    /**
     * Placeholder blocks, shown only while the post is loading.
     */
    private val mock1 by bind<View>(R.id.mock1)
    private val mock2 by bind<View>(R.id.mock2)

    /**
     * Does not show the label again; the caller does that when it sets the label text.
     */
    fun hideLoading() {
        mock1.gone()
        mock2.gone()
    }

    /**
     * Clears the texts and the image so nothing from an earlier bind shows under the placeholders.
     */
    fun showLoading() {
        image.setImageResource(R.color.light)
        title.text = null
        expires.text = null
        pricePrimary.text = null
        priceSecondary.text = null
        // The label is hidden rather than emptied, unlike the other texts.
        label.gone()
        mock1.show()
        mock2.show()
    }
}
