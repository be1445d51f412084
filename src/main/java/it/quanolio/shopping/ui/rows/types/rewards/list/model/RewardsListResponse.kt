package it.quanolio.shopping.ui.rows.types.rewards.list.model

import it.quanolio.shopping.api.model.rows.RowItem

import w3.c_2

/**
 * Description plus the reward items for the rewards list.
 */
data class RewardsListResponse(
    val description: String,
    @c_2("prizes") val items: List<RowItem.Reward>
)
