/*
 * Holds the list reward row's views and switches between the real content and two placeholder
 * views that stand in while the reward loads.
 */
package it.quanolio.shopping.ui.rows.types.rewards

import android.view.View
import android.widget.TextView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

class RewardsRowViewHolder(): KotlinEpoxyHolder() {
    val container by bind<View>(R.id.container)
    val image by bind<ErrorHandlingImageView>(R.id.image)
    val title by bind<TextView>(R.id.title)
    val cost by bind<TextView>(R.id.cost)
    val unavailable by bind<TextView>(R.id.unavailable)
    private val mock1 by bind<View>(R.id.mock1)
    private val mock2 by bind<View>(R.id.mock2)

    fun hideLoading() {
        mock1.gone()
        mock2.gone()
    }

    /**
     * Makes the container visible again, even if an earlier bind set it INVISIBLE. It then blanks
     * the content left from that bind and shows the placeholders in its place.
     */
    fun showLoading() {
        container.visibility = View.VISIBLE
        image.setImageResource(R.color.light)
        title.text = null
        cost.text = null
        unavailable.gone()
        mock1.show()
        mock2.show()
    }
}
