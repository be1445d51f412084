/*
 * Presents the posts list. attachView stores the view's FragmentActivity, wires the four click
 * streams to routing and interactor calls and fills the list once. Afterwards it opens the
 * reservation guide sheet if the interactor asks for it. Per-post start and stop tracking from
 * BaseListTrackingPresenter is forwarded to the interactor.
 */
package it.quanolio.shopping.ui.posts

import android.app.Activity

import it.quanolio.androidsdk.models.Post
import it.quanolio.shopping.ui.home.BaseListTrackingPresenter
import it.quanolio.shopping.util.subscribeSafe

class ShopPostsPresenter :
        BaseListTrackingPresenter<Post, ShopPostsContract.View, ShopPostsContract.Interactor, ShopPostsContract.Routing>() {


    /**
     * Stays null when the view has no FragmentActivity. Then the interactor serves inbox posts,
     * and the guide sheet and intro navigation are skipped.
     */
    private var parentActivity: Activity? = null

    override fun createInteractor() = ShopPostsContract.Module.interactor()

    override fun createRouting() = ShopPostsContract.Module.routing()

    override fun attachView(view: ShopPostsContract.View?) {
        super.attachView(view)
        parentActivity = view?.fragmentActivity
        addSubscription(view?.noContentButtonClicked?.subscribeSafe { routing.goToShopList() })
        addSubscription(view?.showReservationIntroClicked?.subscribeSafe { showReservationIntroClicked() })
        addSubscription(view?.skipReservationIntroClicked?.subscribeSafe { skipReservationIntroClicked() })
        // The empty-filter layout's button reopens the filter sheet so the user can change the
        // filter.
        addSubscription(view?.noFilterContentButtonClicked?.subscribeSafe { view.showFilterBottomSheetDialog() })
        setupView(view)
        // Runs after the list is set up, so the sheet appears over either the filled or the empty
        // layout.
        if (interactor.shouldShowReservationOnboarding()) {
            showReservationOnboardingDialog()
        }
    }

    private fun setupView(view: ShopPostsContract.View?) {
        val postsList = interactor.getPostsToDisplay(parentActivity)

        // With the filter on, only collectible posts are listed
        if (interactor.hasFiltersEnabled) {
            val postsWithCollectibleCampaignsOnly = ArrayList<Post>()
            for (post in postsList) {
                // collectible == true keeps only posts whose flag is explicitly true. From flags
                // true, null and false, only the first post remains.
                if (post.collectible == true) postsWithCollectibleCampaignsOnly.add(post)
            }
            // The filter-specific empty layout is shown even when unfiltered posts exist.
            if (postsWithCollectibleCampaignsOnly.isEmpty()) {
                view?.showNoFilteredPostsToShowLayout()
            } else {
                view?.setupPostList(postsWithCollectibleCampaignsOnly)
            }
        } else {
            if (postsList.isEmpty()) {
                view?.showNoPostsToShowLayout()
            } else {
                view?.setupPostList(postsList)
            }
        }
    }

    private fun showReservationOnboardingDialog() {
        if (parentActivity != null) {
            view?.showReservationGuideBottomSheet()
        }
    }

    private fun showReservationIntroClicked() {
        parentActivity?.let {
            interactor.logReservationGuideStarted()
            // Starting and skipping both mark the guide as done.
            interactor.markReservationGuideDone()
            routing.showReservationIntro()
        }

    }

    private fun skipReservationIntroClicked() {
        interactor.logReservationGuideSkipped()
        interactor.markReservationGuideDone()
    }

    override fun startView(obj: Post) {
        interactor.startView(obj)
    }

    override fun stopView(obj: Post) {
        view?.run {
            // No stop event is sent when the view or its context is null.
            context?.let { interactor.stopView(obj, it) }
        }
    }

}
