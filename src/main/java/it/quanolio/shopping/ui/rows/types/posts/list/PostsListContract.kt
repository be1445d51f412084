/*
 * Declares the VIPER contract for a posts list: a view that exposes its context and arguments, an
 * interactor that loads posts and extra-shop groups and follows or unfollows shops, and a routing
 * that opens a single post. The Module companion hands out the interactor and routing and builds
 * new concrete ones when none is already held.
 */
package it.quanolio.shopping.ui.rows.types.posts.list

import android.app.Activity
import android.content.Context
import android.os.Bundle

import io.reactivex.Single

import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListInteractor
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListView

import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting

import com.mateuszkoslacz.moviper.iface.view.ContextHolder

interface PostsListContract {
    interface View : ViperEpoxyListView<RowItem> {
        override fun getContext(): Context
        override fun getArgs(): Bundle?
    }

    interface Interactor : ViperEpoxyListInteractor<RowItem> {
        override fun attach()
        override fun detach(isFinishing: Boolean)
        fun getItems(dataUrl: String): Single<List<RowItem.Post>>
        fun getExtraPosts(dataUrl: String): Single<List<RowItem.ExtraShops>>
        /**
         * Returns null when no stored shop has this id, and the follow and unfollow calls build
         * their result from that lookup.
         */
        fun findShopById(shopId: Int): Shop?
        fun followShopById(shopId: Int): Single<Shop>
        fun unfollowShopById(shopId: Int): Single<Shop>
    }

    interface Routing : ViperRxRouting<Activity> {
        override fun getRelatedContext(): Activity?
        override fun isContextAttached(): Boolean
        override fun attach(params: ContextHolder)
        override fun detach(isFinishing: Boolean)
        /**
         * Receives the clicked post id plus the ids of every post shown with it, as the fragment's
         * click handler builds them.
         */
        fun goToPostSingle(postId: Int, postIds: IntArray)
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * An instance already held in BaseModule's interactor property takes precedence over a
             * new PostsListInteractor.
             */
            override fun interactor(): Interactor {
                return interactor ?: PostsListInteractor()
            }

            override fun routing(): Routing {
                return routing ?: PostsListRouting()
            }
        }
    }
}
