/*
 * Kotlin builder helpers for Epoxy rows. Each one creates the underscore-suffixed model for its
 * row, runs the caller's block on it to set attributes, and only then adds the finished model to
 * the collector.
 */
package it.quanolio.shopping.ui.rows.view_holder

import com.airbnb.epoxy.ModelCollector

/**
 * Extensions for building epoxy models in Kotlin.
 */
fun ModelCollector.callToActionListItem(modelInitializer: CallToActionListItemBuilder.() -> Unit) {
    CallToActionListItem_().apply { modelInitializer() }.also { add(it) }
}

fun ModelCollector.listRowFooterItem(modelInitializer: ListRowFooterItemBuilder.() -> Unit) {
    ListRowFooterItem_().apply { modelInitializer() }.also { add(it) }
}

fun ModelCollector.listRowTitleItem(modelInitializer: ListRowTitleItemBuilder.() -> Unit) {
    ListRowTitleItem_().apply { modelInitializer() }.also { add(it) }
}

fun ModelCollector.singleRowTitleItem(modelInitializer: SingleRowTitleItemBuilder.() -> Unit) {
    SingleRowTitleItem_().apply { modelInitializer() }.also { add(it) }
}
