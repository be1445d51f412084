package it.quanolio.shopping.ui.rows.types.films.list.view

import com.airbnb.epoxy.ModelCollector

/** A [FilmsListItem] can be added to a [ModelCollector] using this method. */
fun ModelCollector.filmsListItem(modelInitializer: FilmsListItemBuilder.() -> kotlin.Unit) {
  // The initializer sets attributes on the generated model before it is added.
  add(
    FilmsListItem_().apply {
      modelInitializer()
    }
  )
}
