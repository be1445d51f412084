package it.quanolio.shopping.ui.rows.types.activities

import com.airbnb.epoxy.l0_2

/**
 * The initializer configures the generated model fully before it is added to the receiver.
 */
fun l0_2.activitiesRowListItem(modelInitializer :ActivitiesRowListItemBuilder.() -> Unit) {
	val model =
		ActivitiesRowListItem_()
	modelInitializer(model).let { this.add(model) }
}

fun l0_2.activityRowSingleItem(modelInitializer :ActivityRowSingleItemBuilder.() -> Unit) {
	val model =
		ActivityRowSingleItem_()
	modelInitializer(model).let { this.add(model) }
}
