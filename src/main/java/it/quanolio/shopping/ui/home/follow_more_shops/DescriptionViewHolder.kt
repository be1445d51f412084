/*
 * Epoxy view holder that finds the description TextView by id through the bind delegate of
 * KotlinEpoxyHolder.
 */
package it.quanolio.shopping.ui.home.follow_more_shops

import android.widget.TextView
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder
import it.quanolio.westend.R

class DescriptionViewHolder : KotlinEpoxyHolder() {
    val description by bind<TextView>(R.id.description)
}
