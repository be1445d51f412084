/*
 * Declares the parts of the post details module. The interactor adds shop lookup, middle-button
 * destination and click logging to the generic details interactor. The routing adds two shop
 * destinations. Module hands out the implementations that the presenter uses.
 */
package it.quanolio.shopping.ui.posts.details

import android.app.Activity
import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.model.NavResult
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsRouting

interface PostDetailsContract
{
    interface Interactor : IViperDetailsInteractor<Post>
    {
        fun middleButtonDestination(post: Post): NavResult
        fun logMiddleButtonClicked(post: Post)
        fun getShopForPost(post: Post): Shop?
    }

    interface Routing : IViperDetailsRouting<Activity>
    {
        fun goToShopDetails(shop: Shop)
        fun goToShopPosts(shop: Shop)
    }

    interface View : ViperDetailsView<Post>

    class Module
    {
        companion object : BaseModule<Interactor, Routing>()
        {
            /**
             * Returns the interactor held by BaseModule when it is non-null, otherwise a new
             * PostDetailsInteractor; routing() below uses the same fallback.
             */
            override fun interactor(): Interactor = interactor ?: PostDetailsInteractor()

            override fun routing(): Routing = routing ?: PostDetailsRouting()
        }
    }
}
