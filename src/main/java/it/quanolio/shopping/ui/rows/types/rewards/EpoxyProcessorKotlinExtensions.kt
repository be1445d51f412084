package it.quanolio.shopping.ui.rows.types.rewards

import com.airbnb.epoxy.l0_2

/**
 * The initializer runs before add, so the model is fully configured when it is added.
 */
inline fun l0_2.rewardRowSingleItem(
    modelInitializer: RewardRowSingleItemBuilder.() -> Unit
) = add(RewardRowSingleItem_().apply(modelInitializer))

inline fun l0_2.rewardsRowListItem(
    modelInitializer: RewardsRowListItemBuilder.() -> Unit
) = add(RewardsRowListItem_().apply(modelInitializer))
