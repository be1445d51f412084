/*
 * Gson model of one check-in action: title, points, icon, trigger type and completion, plus
 * optional progress, goal and demographic field that default to null.
 */
package it.quanolio.shopping.ui.home.check_in.actions

import it.quanolio.shopping.api.model.demographics.DynamicField

import com.google.gson.annotations.SerializedName

data class ActionTrigger(
        @SerializedName("title") val title: String,
        @SerializedName("points") val value: Int?,
        @SerializedName("icon") val icon: ActionIcon,
        @SerializedName("trigger_type") val type: TriggerType,
        @SerializedName("completed") val completed: Boolean,
        @SerializedName("progress") val progress: Int? = null,
        @SerializedName("goal") val goal: Int? = null,
        @SerializedName("field") val demographicField: DynamicField? = null

)
