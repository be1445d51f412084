/*
 * Groups the pieces of the reward details screen: the view, an interactor that also accepts the
 * serialized reward list, and routing bound to an Activity. Module's companion hands out the
 * interactor and routing, returning the instance already held by BaseModule when one is set and a
 * new one otherwise.
 */
package it.quanolio.shopping.ui.rewards.details

import android.app.Activity
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsRouting

interface RewardDetailsContract {
    interface View : ViperDetailsView<RowItem.Reward>

    interface Interactor : IViperDetailsInteractor<RowItem.Reward>{
        fun setData(serializedItems: String)
    }

    interface Routing : IViperDetailsRouting<Activity>

    class Module {
        companion object: BaseModule<Interactor, Routing>() {
            override fun interactor(): Interactor {
                return interactor ?: RewardDetailsInteractor()
            }

            override fun routing(): Routing {
                return routing ?: RewardDetailsRouting()
            }
        }
    }
}
