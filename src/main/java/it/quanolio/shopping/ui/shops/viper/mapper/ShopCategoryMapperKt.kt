/*
 * Counts a category's active shops whose subscribed flag is set; three active shops with two
 * subscribed give 2.
 */
@file:JvmName("ShopCategoryMapperKt")

package it.quanolio.shopping.ui.shops.viper.mapper

import it.quanolio.androidsdk.models.ShopCategory

fun ShopCategory.calculateNumberOfFollowing() = (this.activeShops.filter { it.subscribed }).size
