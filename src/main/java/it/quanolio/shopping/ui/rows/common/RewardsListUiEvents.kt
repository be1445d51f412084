/*
 * Shared list UI events plus a click on a reward category.
 */
package it.quanolio.shopping.ui.rows.common

import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardCategoryModel

sealed class RewardsListUiEvents : AllListUiEvents() {
    data class CategoryClicked(val category: RewardCategoryModel) : RewardsListUiEvents()
}
