/*
 * Declares the VIPER contract for the follow-categories screen. The Interactor covers category
 * data, the guest id, analytics and subscription calls. The Routing handles leaving for the main
 * screen. The View exposes user and lifecycle events as Observables and receives category items to
 * show. The Module companion supplies the interactor and routing.
 */
package it.quanolio.shopping.ui.appIntro.followcategory

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.annotation.NonNull
import androidx.annotation.Nullable

import io.reactivex.Observable
import io.reactivex.Single

import it.quanolio.androidsdk.models.ShopCategory
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.util.events.AnalyticsEvent

import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView

interface FollowCategoriesContract {
    class Module {
        companion object :
            BaseModule<FollowCategoriesContract.Interactor, FollowCategoriesContract.Routing>() {
            override fun interactor(): Interactor {
                // Returns the inherited interactor when it is non-null. Otherwise it builds a new
                // default one on every call, because nothing stores the result.
                return interactor ?: FollowCategoriesInteractor()
            }

            override fun routing(): Routing {
                return routing ?: FollowCategoriesRouting()
            }
        }
    }

    interface Interactor : com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor {
        fun logStartView(screen: AnalyticsEvent.ScreenEnum)
        fun logStopView(screen: AnalyticsEvent.ScreenEnum)
        fun subscribeCategory(
            context: Context, categoryId: Int,
            screen: AnalyticsEvent.ScreenEnum
        )
        fun unsubscribeCategory(
            categoryId: Int,
            screen: AnalyticsEvent.ScreenEnum
        )
        /**
         * The subscribed categories travel as one String, not as a list of ids.
         */
        fun logSubscribedCategories(guestId: Int, subscribedCategories: String): Single<Unit>
        val shopCategories: List<ShopCategory>
        /**
         * Nullable, since a guest record may not be present.
         */
        val guestId: Int?
    }

    interface Routing : ViperRxRouting<Activity> {
        fun goToMain()
        override fun isContextAttached(): Boolean
        @Nullable
        override fun getRelatedContext(): Activity?
    }

    interface View : ViperView {
        @NonNull
        override fun getContext(): Context
        override fun getArgs(): Bundle

        /**
         * Each event pairs a Context with the id of the clicked category.
         */
        val uncheckedCategoryItemClicked: Observable<Pair<Context, Int>>
        val checkedCategoryItemClicked: Observable<Pair<Context, Int>>
        val onStartCalled: Observable<Int>
        val onStopCalled: Observable<Int>

        val screen: AnalyticsEvent.ScreenEnum

        val doneButtonClicked: Observable<Unit>

        fun addCategoryItem(category: ShopCategory)
        /**
         * Called once the category items are shown, to play the list's presentation animation.
         */
        fun presentAllItems()
    }
}
