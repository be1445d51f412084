package it.quanolio.shopping.ui.appIntro.followcategory

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.annotation.NonNull
import androidx.annotation.Nullable

import io.reactivex.p_2
import io.reactivex.y_2

import it.quanolio.androidsdk.models.ShopCategory
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.util.events.AnalyticsEvent

import o5.MvpRouting
import p5.BaseView

/**
 * Groups the module, interactor, routing and view contracts of the follow-categories screen.
 */
interface FollowCategoriesContract {
    class Module {
        companion object :
            BaseModule<FollowCategoriesContract.Interactor, FollowCategoriesContract.Routing>() {
            /**
             * Returns the interactor held by the base module when getInteractor gives one.
             * Otherwise a new FollowCategoriesInteractor is built on every call.
             */
            override fun interactor(): Interactor {
                return getInteractor() ?: FollowCategoriesInteractor()
            }

            /**
             * Same fallback as interactor(): a new FollowCategoriesRouting is built whenever
             * getRouting returns null.
             */
            override fun routing(): Routing {
                return getRouting() ?: FollowCategoriesRouting()
            }
        }
    }

    interface Interactor : k5.Interactor {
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
        fun logSubscribedCategories(guestId: Int, subscribedCategories: String): y_2<Unit>
        val shopCategories: List<ShopCategory>
        /**
         * Null when no guest is stored.
         */
        val guestId: Int?
    }

    interface Routing : MvpRouting<Activity> {
        fun goToMain()
        val isContextAttached: Boolean
        @get:Nullable
        val relatedContext: Context?
    }

    interface View : BaseView {
        @get:NonNull
        override val context: Context
        val args: Bundle

        /**
         * Both category streams emit (context, category id) pairs.
         */
        val uncheckedCategoryItemClicked: p_2<Pair<Context, Int>>
        val checkedCategoryItemClicked: p_2<Pair<Context, Int>>
        val onStartCalled: p_2<Int>
        val onStopCalled: p_2<Int>

        val screen: AnalyticsEvent.ScreenEnum

        val doneButtonClicked: p_2<Unit>

        fun addCategoryItem(category: ShopCategory)
        fun presentAllItems()
    }
}
