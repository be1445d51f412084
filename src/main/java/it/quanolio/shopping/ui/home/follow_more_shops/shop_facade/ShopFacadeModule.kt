/*
 * Registers a Koin singleton that binds ShopFacade, built with the Realm resolved by get(), to
 * IShopFacade.
 */
package it.quanolio.shopping.ui.home.follow_more_shops.shop_facade

import org.koin.dsl.module

val shopFacadeModule = module {
    single<IShopFacade> {
        ShopFacade(get())
    }
}
