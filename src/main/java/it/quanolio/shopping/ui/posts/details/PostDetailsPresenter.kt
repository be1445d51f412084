/*
 * Turns middle-button clicks on the post details screen into navigation. It logs the click, looks
 * up the post's shop and routes to that shop's details or posts as the interactor decides.
 * Interactor and routing come from PostDetailsContract.Module.
 */
package it.quanolio.shopping.ui.posts.details

import it.quanolio.androidsdk.models.Post
import it.quanolio.shopping.model.NavResult
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsPresenter

class PostDetailsPresenter : ViperDetailsPresenter<Post, PostDetailsContract.View,
        PostDetailsContract.Interactor, PostDetailsContract.Routing>()
{
    //region Details View
    override fun handleMiddleButtonClick()
    {
        // Without a current post nothing happens; the click is logged before the shop check,
        // though logMiddleButtonClicked itself skips posts with no shop.
        val currentObj = currentDataObject ?: return
        interactor.logMiddleButtonClicked(currentObj)
        val shop = interactor.getShopForPost(currentObj) ?: return
        // NONE or any other result leaves the user on this screen.
        when(interactor.middleButtonDestination(currentObj))
        {
            NavResult.DETAILS -> routing.goToShopDetails(shop)
            NavResult.POSTS -> routing.goToShopPosts(shop)
            else -> {}
        }
    }
    //endregion

    //region CTOR Interactor, Routing
    override fun createInteractor(): PostDetailsContract.Interactor {
        return PostDetailsContract.Module.interactor()
    }

    override fun createRouting(): PostDetailsContract.Routing {
        return PostDetailsContract.Module.routing()
    }
    //endregion
}
