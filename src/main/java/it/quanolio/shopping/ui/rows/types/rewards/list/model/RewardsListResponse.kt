/*
 * Gson-parsed rewards payload: a description plus the rewards read from the JSON field "prizes".
 */
package it.quanolio.shopping.ui.rows.types.rewards.list.model

import it.quanolio.shopping.api.model.rows.RowItem

import com.google.gson.annotations.SerializedName

data class RewardsListResponse(
    val description: String,
    @SerializedName("prizes") val items: List<RowItem.Reward>
)
