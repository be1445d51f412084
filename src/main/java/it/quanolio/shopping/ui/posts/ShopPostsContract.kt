package it.quanolio.shopping.ui.posts

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import io.reactivex.Observable

import it.quanolio.androidsdk.models.Post
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.home.ListTrackingView

import routing.MvpRouting
import view.AttachParams
import view.BaseView

interface ShopPostsContract {
    /**
     * The presenter subscribes to each click stream when this view attaches.
     */
    interface View : BaseView, ListTrackingView<Post> {
        val showReservationIntroClicked: Observable<Int>
        val skipReservationIntroClicked: Observable<Int>
        val noContentButtonClicked: Observable<Int>
        val noFilterContentButtonClicked: Observable<Int>
        override val context: Context
        val fragmentActivity: FragmentActivity
        override val args: Bundle

        fun setupPostList(postsList: List<Post>)

        fun showNoPostsToShowLayout()

        fun showNoFilteredPostsToShowLayout()

        fun showReservationGuideBottomSheet()

        fun showFilterBottomSheetDialog()
    }

    interface Interactor : interactor.Interactor {

        override fun detach(isFinishing: Boolean)
        override fun attach()
        /**
         * Kept in shared preferences, so the setting outlives this screen.
         */
        var hasFiltersEnabled: Boolean

        /**
         * A ShopPostsActivity gets that shop's posts, and any other activity or null gets the
         * inbox posts. Failures give an empty list.
         */
        fun getPostsToDisplay(activity: Activity?): List<Post>

        fun shouldShowReservationOnboarding(): Boolean

        fun startView(post: Post)

        fun stopView(post: Post, context: Context)

        fun logReservationGuideSkipped()

        fun logReservationGuideStarted()

        fun markReservationGuideDone()
    }

    interface Routing : MvpRouting<Activity> {
        override fun attach(appParams: AttachParams)
        override fun detach(isFinishing: Boolean)
        val isContextAttached: Boolean
        val relatedContext: Context?

        fun goToShopList()
        fun showReservationIntro()
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * An interactor or routing already returned by the module is reused. A new one is made
             * only when that is null.
             */
            override fun interactor(): Interactor = getInteractor() ?: ShopPostsInteractor()
            override fun routing(): Routing = getRouting() ?: PostsRouting()
        }
    }
}
