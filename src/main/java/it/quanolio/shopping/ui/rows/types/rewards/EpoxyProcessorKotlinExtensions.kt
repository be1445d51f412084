/*
 * Gives Epoxy model-building code a one-call way to create either reward row model, run the
 * caller's setup block on it, and add it.
 */
package it.quanolio.shopping.ui.rows.types.rewards

import com.airbnb.epoxy.ModelCollector

inline fun ModelCollector.rewardRowSingleItem(
    modelInitializer: RewardRowSingleItemBuilder.() -> Unit
) = add(RewardRowSingleItem_().apply(modelInitializer))

inline fun ModelCollector.rewardsRowListItem(
    modelInitializer: RewardsRowListItemBuilder.() -> Unit
) = add(RewardsRowListItem_().apply(modelInitializer))
