/*
 * Turns shop categories into list rows: each CategoryItem holds its category and the number of its
 * subscribed active shops, and gets one ShopItem child per active shop, all sharing that
 * category's logo setting.
 */
package it.quanolio.shopping.ui.shops.viper.mapper

import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.models.ShopCategory
import it.quanolio.shopping.ui.shops.viper.view.adapter.model.CategoryItem
import it.quanolio.shopping.ui.shops.viper.view.adapter.model.ShopItem

class ShopCategoryMapper {

    operator fun invoke(categories: List<ShopCategory>): List<CategoryItem> {
        return categories.mapIndexed { _, category ->
            val nShops = category.calculateNumberOfFollowing()
            // subItems is set after construction because every ShopItem needs a reference to the
            // CategoryItem that owns it.
            CategoryItem(category, nShops).also { item ->
                item.subItems = category.activeShops.toShopItems(item, category.showLogo())
            }
        }
    }

    // Logos are shown only if at least one active shop has a thumbnail.
    private fun ShopCategory.showLogo():Boolean{
        return activeShops.filter{it?.logo?.urls?.thumbnail?.isNotEmpty() == true}.size>
                0
    }
    private fun List<Shop>.toShopItems(item: CategoryItem, showLogo: Boolean): List<ShopItem> {
        return map { shop ->
            ShopItem(shop, item, showLogo)
        }
    }
}
