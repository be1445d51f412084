/*
 * Registers shop dependencies with Koin: a new ShopCategoryMapper for each request and one shared
 * Realm instance for the container's lifetime.
 */
@file:JvmName("ShopModuleKt")

package it.quanolio.shopping.ui.shops.viper

import io.realm.Realm

import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.ui.shops.viper.mapper.ShopCategoryMapper

val shopModule = org.koin.dsl.module { // === SERVICES ===

    factory<ShopCategoryMapper> { ShopCategoryMapper() }

    single<Realm> { QuanolioRealm.getRealm() }

}
