/*
 * Holds the views of a competition row cell and switches its loading state. showLoading blanks the
 * image, title and cost and shows the two mock views, and hideLoading hides the mocks.
 */
package it.quanolio.shopping.ui.rows.types.competitions

import android.view.View
import android.widget.TextView

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

class CompetitionsRowViewHolder : KotlinEpoxyHolder() {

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

    fun showLoading() {
        // Visibility is set here because CompetitionsRowListItem may have made this container
        // invisible during an earlier loading bind with loading states off.
        container.visibility = View.VISIBLE
        image.setImageResource(R.color.light)
        title.text = null
        cost.text = null
        mock1.show()
        mock2.show()
    }
}
