/*
 * Presenter for the shop details screen that reuses the generic details presenter and only
 * supplies its collaborators, taking them from ShopDetailsContract.Module so a preset instance
 * there replaces the default.
 */
package it.quanolio.shopping.ui.shops.details

import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsPresenter

class ShopDetailsPresenter :
        ViperDetailsPresenter<Shop, ShopDetailsContract.View,
                ShopDetailsContract.Interactor, ShopDetailsContract.Routing>() {

    override fun createInteractor(): ShopDetailsContract.Interactor {
        return ShopDetailsContract.Module.interactor()
    }

    override fun createRouting(): ShopDetailsContract.Routing {
        return ShopDetailsContract.Module.routing()
    }


}
