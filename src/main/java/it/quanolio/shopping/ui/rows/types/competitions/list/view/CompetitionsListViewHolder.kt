/*
 * Holds the views of a competition row and switches between placeholder and content: showLoading
 * blanks the image and texts and shows three mock views, while hideLoading only hides the mocks,
 * leaving CompetitionsListItem.bind to fill in the content afterwards.
 */
package it.quanolio.shopping.ui.rows.types.competitions.list.view

import android.view.View
import android.widget.TextView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

class CompetitionsListViewHolder : KotlinEpoxyHolder() {

    val container by bind<View>(R.id.container)
    val image by bind<ErrorHandlingImageView>(R.id.image)
    val title by bind<TextView>(R.id.title)
    /**
     * info is bound to the limits view and receives the competition description.
     */
    val info by bind<TextView>(R.id.limits)
    val cost by bind<TextView>(R.id.cost)

    private val mock1 by bind<View>(R.id.mock1)
    private val mock2 by bind<View>(R.id.mock2)
    private val mock3 by bind<View>(R.id.mock3)

    fun hideLoading() {
        mock1.gone()
        mock2.gone()
        mock3.gone()
    }

    fun showLoading() {
        image.setImageResource(R.color.light)
        title.text = null
        info.text = null
        cost.text = null

        mock1.show()
        mock2.show()
        mock3.show()
    }
}
