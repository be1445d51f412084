/*
 * Lets callers set a row carousel's children and settings in one block, then adds the finished
 * model to this collector and returns it.
 */
@file:JvmName("EpoxyRowCarouselBuilderKt")

package it.quanolio.shopping.ui.rows.helper

import com.airbnb.epoxy.ModelCollector

fun ModelCollector.rowCarouselBuilder(builder: EpoxyRowCarouselBuilder.() -> Unit): RowCarouselModel_ {
    val rowBuilder = EpoxyRowCarouselBuilder()
    builder(rowBuilder)
    add(rowBuilder.rowModel)
    return rowBuilder.rowModel
}
