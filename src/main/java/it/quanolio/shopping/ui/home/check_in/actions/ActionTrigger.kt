package it.quanolio.shopping.ui.home.check_in.actions

import it.quanolio.shopping.api.model.demographics.DynamicField

import w3.c_2

/**
 * The points value, progress and goal may be null. Progress and goal default to null.
 */
data class ActionTrigger(
        @c_2("title") val title: String,
        @c_2("points") val value: Int?,
        @c_2("icon") val icon: ActionIcon,
        @c_2("trigger_type") val type: TriggerType,
        @c_2("completed") val completed: Boolean,
        @c_2("progress") val progress: Int? = null,
        @c_2("goal") val goal: Int? = null,
        @c_2("field") val demographicField: DynamicField? = null

)
