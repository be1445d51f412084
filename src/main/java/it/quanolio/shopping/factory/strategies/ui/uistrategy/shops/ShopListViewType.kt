package it.quanolio.shopping.factory.strategies.ui.uistrategy.shops

/**
 * How the shops tab lists the shops: grouped by category (sections starting collapsed or
 * expanded) or as one alphabetical list.
 */
enum class ShopListViewType {
    CATEGORIES_COLLAPSED,
    CATEGORIES_EXPANDED,
    SHOPS_ALPHABETICAL
}
