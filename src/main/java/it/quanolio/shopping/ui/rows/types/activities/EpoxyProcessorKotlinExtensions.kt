/*
 * Kotlin DSL helpers that create each underscore model class, apply the caller's builder block to
 * it and add the model to the collector.
 */
package it.quanolio.shopping.ui.rows.types.activities

import com.airbnb.epoxy.ModelCollector

fun ModelCollector.activitiesRowListItem(modelInitializer :ActivitiesRowListItemBuilder.() -> Unit) {
	val model =
		ActivitiesRowListItem_()
	modelInitializer(model).let { this.add(model) }
}

fun ModelCollector.activityRowSingleItem(modelInitializer :ActivityRowSingleItemBuilder.() -> Unit) {
	val model =
		ActivityRowSingleItem_()
	modelInitializer(model).let { this.add(model) }
}
