/*
 * Declares the contract for the posts list. The View exposes click streams and switches layouts,
 * the Interactor reads posts and onboarding state and logs events, and the Routing navigates. The
 * companion of Module supplies both collaborators. It takes whatever getInteractor and getRouting
 * return, and builds a new ShopPostsInteractor or PostsRouting only when they return null.
 */
package it.quanolio.shopping.ui.posts

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import io.reactivex.Observable

import it.quanolio.androidsdk.models.Post
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.home.ListTrackingView

import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor

interface ShopPostsContract {
    interface View : ViperView, ListTrackingView<Post> {
        /**
         * The presenter reacts to each emission of these streams, not to the Int value.
         */
        val showReservationIntroClicked: Observable<Int>
        val skipReservationIntroClicked: Observable<Int>
        val noContentButtonClicked: Observable<Int>
        val noFilterContentButtonClicked: Observable<Int>
        override fun getContext(): Context
        val fragmentActivity: FragmentActivity?
        override fun getArgs(): Bundle

        fun setupPostList(postsList: List<Post>)

        fun showNoPostsToShowLayout()

        fun showNoFilteredPostsToShowLayout()

        fun showReservationGuideBottomSheet()

        fun showFilterBottomSheetDialog()
    }

    interface Interactor : ViperRxInteractor {

        override fun detach(isFinishing: Boolean)
        override fun attach()
        /**
         * The implementation stores this flag in shared preferences. When it is true, the
         * presenter lists only collectible posts.
         */
        var hasFiltersEnabled: Boolean

        /**
         * The implementation picks the source from the activity's type and returns an empty list
         * instead of failing.
         */
        fun getPostsToDisplay(activity: Activity?): List<Post>

        fun shouldShowReservationOnboarding(): Boolean

        fun startView(post: Post)

        /**
         * The implementation casts the context to Activity, so a non-Activity context makes the
         * call fail.
         */
        fun stopView(post: Post, context: Context)

        fun logReservationGuideSkipped()

        fun logReservationGuideStarted()

        fun markReservationGuideDone()
    }

    interface Routing : ViperRxRouting<Activity> {
        override fun attach(appParams: ContextHolder)
        override fun detach(isFinishing: Boolean)
        override fun isContextAttached(): Boolean
        override fun getRelatedContext(): Activity?

        fun goToShopList()
        fun showReservationIntro()
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Falls back to a new instance only when getInteractor returns null.
             */
            override fun interactor(): Interactor = getInteractor() ?: ShopPostsInteractor()
            override fun routing(): Routing = getRouting() ?: PostsRouting()
        }
    }
}
