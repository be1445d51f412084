/*
 * Wires the reward details presenter to the module's interactor and routing. At construction it
 * passes the serialized reward list to the interactor. When the list is null, setData is never
 * called and serializedItems stays unset.
 */
package it.quanolio.shopping.ui.rewards.details

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsPresenter

class RewardDetailsPresenter(serializedItems: String?):
    ViperDetailsPresenter<RowItem.Reward, RewardDetailsContract.View, RewardDetailsContract.Interactor, RewardDetailsContract.Routing>() {

    init {
        if (serializedItems != null) {
            (interactor as RewardDetailsContract.Interactor).setData(serializedItems)
        }
    }

    override fun createInteractor(): RewardDetailsContract.Interactor {
        return RewardDetailsContract.Module.interactor()
    }

    override fun createRouting(): RewardDetailsContract.Routing {
        return RewardDetailsContract.Module.routing()
    }
}
