/*
 * Sealed set of UI events for the shops screen, each a UiEvent; data classes carry the shop,
 * category or flags that a handler needs, while objects mark payload-free actions such as search,
 * skip or view teardown.
 */
package it.quanolio.shopping.ui.shops.viper.event

import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.models.ShopCategory
import it.quanolio.shopping.factory.strategies.ui.uistrategy.shops.ShopListViewType
import it.quanolio.shopping.ui.common.event.UiEvent

sealed class ShopEvent : UiEvent {
    data class LoadShopCategoriesData(val listType: ShopListViewType) : ShopEvent()
    object LoadShopListData : ShopEvent()
    /**
     * Pairs a category with a follow count so that one event carries both the category and the
     * number of its followings.
     */
    data class UpdateCategoryFollowStateEvent(
        val shopCategory: ShopCategory,
        val numberOfFollowings: Int
    ) : ShopEvent()

    data class UpdateShopFollowStateEvent(val shop: Shop) : ShopEvent()
    object StartSearchEvent : ShopEvent()
    data class ShopClickUiEvent(val shop: Shop) : ShopEvent()
    /**
     * Carries the category's expansion state together with the category, so a handler needs no
     * separate lookup to know which way it toggled.
     */
    data class ExpandCategoryEvent(val shopCategory: ShopCategory, val isExpanded: Boolean) : ShopEvent()
    object IntroShopsSubscribedEvent : ShopEvent()
    object ShopFollowSkipEvent : ShopEvent()
    /**
     * Describes the whole list rather than one category, stating whether any item is currently
     * expanded.
     */
    data class ToggleExpansionForList(val hasExpandedItems: Boolean) : ShopEvent()
    object OnDestroyView : ShopEvent()
}
