/*
 * Holder exposing the footer row's description text view, looked up by id.
 */
package it.quanolio.shopping.ui.rows.view_holder

import android.widget.TextView
import it.quanolio.westend.R

class ListItemFooterViewHolder : KotlinEpoxyHolder() {

    val description: TextView by bind(R.id.description)

}
