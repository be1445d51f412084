/*
 * Builds a RowCarouselModel_, applies the caller's settings through its builder interface, then
 * adds it to this collector.
 */
package it.quanolio.shopping.ui.rows.helper

import com.airbnb.epoxy.ModelCollector

inline fun ModelCollector.rowCarousel(modelInitializer: RowCarouselModelBuilder.() -> Unit) {
    val model = RowCarouselModel_()
    modelInitializer(model)
    add(model)
}
