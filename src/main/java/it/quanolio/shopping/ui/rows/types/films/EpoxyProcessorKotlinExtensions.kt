/*
 * Each helper creates a concrete film model, runs the caller's block to set its attributes, then
 * adds it to the controller.
 */
package it.quanolio.shopping.ui.rows.types.films

import com.airbnb.epoxy.EpoxyController

inline fun EpoxyController.filmRowSingleItem(modelInitializer: FilmRowSingleItemBuilder.() -> Unit) {
  val modelView = FilmRowSingleItem_().apply {
    modelInitializer()
  }
  add(modelView)
}

inline fun EpoxyController.filmsRowListItem(modelInitializer: FilmsRowListItemBuilder.() -> Unit) {
  val modelView = FilmsRowListItem_().apply {
    modelInitializer()
  }
  add(modelView)
}
