/*
 * Holder exposing a single title text view, looked up by id.
 */
package it.quanolio.shopping.ui.rows.view_holder

import android.widget.TextView
import it.quanolio.shopping.R

class SingleItemTitleViewHolder : KotlinEpoxyHolder() {

    val title: TextView by bind(R.id.title)
}
