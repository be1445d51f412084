/*
 * Holder exposing the title row's title and see-all text views, each looked up by id.
 */
package it.quanolio.shopping.ui.rows.view_holder

import android.widget.TextView
import it.quanolio.shopping.R

class ListItemTitleViewHolder : KotlinEpoxyHolder() {

    val title: TextView by bind(R.id.title)
    val seeAll: TextView by bind(R.id.see_all)
}
