package it.quanolio.shopping.ui.rows.types.rewards.list

import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardsListItemType

/**
 * The two placeholders of the rewards list: loading objects are told apart by identity, so each
 * kind has one shared instance.
 */
val rewardCategoryLoadingItem = Loadable.LoadingObject<RewardsListItemType>()

val rewardLoadingItem = Loadable.LoadingObject<RewardsListItemType>()
