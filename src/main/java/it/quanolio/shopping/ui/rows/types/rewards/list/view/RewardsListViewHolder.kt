/*
 * Holds the views of one reward row and toggles three placeholder views that cover the row while
 * its data loads; RewardsListItem calls showLoading or hideLoading at the start of each bind.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list.view

import android.view.View
import android.widget.TextView

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

class RewardsListViewHolder : KotlinEpoxyHolder() {

    val container by bind<View>(R.id.container)
    val image by bind<ErrorHandlingImageView>(R.id.image)
    val title by bind<TextView>(R.id.title)
    val cost by bind<TextView>(R.id.cost)
    /**
     * The info text is shown in the view whose id is limits.
     */
    val info by bind<TextView>(R.id.limits)
    val exclusiveLabel by bind<TextView>(R.id.label)
    val unavailable by bind<TextView>(R.id.unavailable)

    private val mock1 by bind<View>(R.id.mock1)
    private val mock2 by bind<View>(R.id.mock2)
    private val mock3 by bind<View>(R.id.mock3)

    fun hideLoading() {
        mock1.gone()
        mock2.gone()
        mock3.gone()
    }

    /**
     * Clears image, title and info and hides the exclusive label before revealing the
     * placeholders, so earlier reward content doesn't show through.
     */
    fun showLoading() {
        image.setImageResource(R.color.light)
        title.text = null
        info.text = null
        exclusiveLabel.gone()

        mock1.show()
        mock2.show()
        mock3.show()
    }
}
