/*
 * Defines the contract for the rewards list screen. The view exposes its context, its arguments
 * and whether the category row is hidden. The interactor loads list items from a data URL,
 * optionally narrowed by a selected category, and the routing opens reward details. The companion
 * module returns the interactor and routing set on the base module, or new default instances when
 * none is set.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list

import android.app.Activity
import android.content.Context
import android.os.Bundle
import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListInteractor
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListView
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardCategoryModel
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardsListItemType
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting

interface RewardsListContract {

    interface View : ViperEpoxyListView<RewardsListItemType> {

        override fun getContext(): Context

        override fun getArgs(): Bundle?

        fun shouldHideCategories(): Boolean

    }

    interface Interactor : ViperEpoxyListInteractor<RewardsListItemType> {

        /**
         * Passing no model, or null, applies no category filter.
         */
        fun getItems(dataUrl: String, model: RewardCategoryModel? = null): Single<List<RewardsListItemType>>

    }

    interface Routing : ViperRxRouting<Activity> {

        override fun getRelatedContext(): Activity?

        override fun isContextAttached(): Boolean

        fun goToRewardDetails(position: Int, ids: IntArray, rewards: List<RowItem.Reward>)

    }

    class Module {

        companion object : BaseModule<Interactor, Routing>() {

            override fun interactor(): Interactor = super.interactor ?: RewardsListInteractor()

            override fun routing(): Routing = super.routing ?: RewardsListRouting()

        }

    }

}
