/*
 * Builds a CompetitionsListItem_, applies the caller's block to set its attributes, then adds it.
 */
package it.quanolio.shopping.ui.rows.types.competitions.list.view

import com.airbnb.epoxy.EpoxyController

inline fun EpoxyController.competitionsListItem(modelInitializer: CompetitionsListItemBuilder.() -> Unit) {
  val modelView = CompetitionsListItem_().apply {
    modelInitializer()
  }
  add(modelView)
}
