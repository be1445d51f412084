/*
 * Models a reward category chip as either the catch-all category or a custom one, each carrying a
 * display name and whether it is selected.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list.model

sealed class RewardCategoryModel {

    data class AllCategory(
        override val name: String,
        override val isSelected: Boolean
    ) : RewardCategoryModel()

    data class CustomCategory(
        override val name: String,
        override val isSelected: Boolean
    ) : RewardCategoryModel()

    abstract val name: String
    abstract val isSelected: Boolean
}
