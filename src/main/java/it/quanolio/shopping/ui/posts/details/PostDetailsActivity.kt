/*
 * Shows post details in a generic VIPER details screen whose content is a webview fragment, labels
 * the middle button to go to the shop, builds its own presenter and can close itself with a
 * success result.
 */
package it.quanolio.shopping.ui.posts.details

import android.app.Activity

import it.quanolio.androidsdk.models.Post
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsActivity
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.home.posts.PostWebviewFragment

class PostDetailsActivity : ViperDetailsActivity<PostDetailsContract.View, Post>(), PostDetailsContract.View
{
    //region CTOR Presenter
    override fun createContentFragment(): DetailsContentFragment<Post> = PostWebviewFragment()

    override fun getMiddleButtonText(): String = getString(R.string.go_to_shop)

    override fun createPresenter() = PostDetailsPresenter()

    //endregion

    //region Routing
    fun goToReservations()
    {
        // Finishes with RESULT_OK and no data intent, so the caller learns only that this screen
        // ended successfully.
        setResult(Activity.RESULT_OK, null)
        finish()
    }
    //endregion
}
