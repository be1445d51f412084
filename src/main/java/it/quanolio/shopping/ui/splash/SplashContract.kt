/*
 * Defines the splash module's contract between view, interactor and routing, plus a Module
 * companion that supplies the interactor and routing. The view exposes content loading, a retry
 * dialog, test idling and config setters, and it emits UiEvents. The interactor offers
 * organisation, shop and opening-hours data as Rx Singles, alongside guest, session, tracking,
 * push and cache operations. The routing either redirects based on first use or opens the mall
 * selector.
 */
package it.quanolio.shopping.ui.splash

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Organization
import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.models.auth.Session
import it.quanolio.shopping.factory.strategies.mall_group.MallGroupStrategy
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashScreenConfig
import it.quanolio.shopping.model.OpeningHoursModel
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent
import java.io.IOException
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView

interface SplashContract {

    class Module {

        /**
         * Each accessor returns the value held in the inherited BaseModule field when it is
         * non-null; otherwise it builds a new SplashInteractor or SplashRouting on every call.
         */
        companion object : BaseModule<Interactor, Routing>() {

            override fun interactor(): Interactor {
                return interactor ?: SplashInteractor()
            }

            override fun routing(): Routing {
                return routing ?: SplashRouting()
            }
        }
    }

    interface View : ViperView {

        fun loadContent(): Completable

        fun retryDataLoading()

        fun setIdle(b: Boolean)

        fun showInternetErrorRetryDialog()

        fun setSplashScreenConfig(splashScreenConfig: SplashScreenConfig)

        override fun getArgs(): Bundle

        @NonNull
        override fun getContext(): Context

        /**
         * Read-only for the presenter; SplashActivity backs it with a PublishSubject.
         */
        val uiEvents: Observable<UiEvent>
    }

    interface Interactor : ViperRxInteractor {

        override fun attach()

        override fun detach(retainInstance: Boolean)

        fun clearContent()

        val organisation: Single<Organization>

        val subscribedShop: Single<List<Shop>>

        val utils: Single<OpeningHoursModel>

        val mallGroupStrategy: MallGroupStrategy

        fun hasGuest(): Boolean

        fun isLoggedIn(): Boolean

        fun isFacebookProfileLoggedIn(): Boolean

        fun logout(onSuccess: () -> Unit, onError: () -> Unit)

        fun getPostsWithContentForShops(shops: List<Shop>): Observable<Shop>

        fun refreshGuest(): Single<Guest>

        fun postGuest(guest: Guest): Single<Guest>

        fun refreshDynamicDemographics(): Completable

        fun updatePushBackends()

        fun updateGuest(guest: Guest)

        fun logOutFacebook()

        fun updateOldShops(organization: Organization)

        fun expireRowCache()

        fun trackAppStarted()

        fun updateOpeningHours(openingHours: OpeningHoursModel)

        /**
         * The IOException is declared for Java callers; Kotlin callers are not forced to catch it.
         */
        @Throws(IOException::class)
        fun savePost(shop: Shop)

        fun startTrackingStrategy()

        fun shouldStartTrackingStrategy(): Boolean

        val splashScreenConfig: SplashScreenConfig

        fun shouldMigrateToSession(): Boolean

        fun migrateToSession(): Single<Session>
    }

    interface Routing : ViperRxRouting<Activity> {

        override fun attach(params: ContextHolder)

        override fun detach(retainInstance: Boolean)

        fun redirectBasedOnFirstUse()

        fun goToMallSelector()

        /**
         * May return null, so callers must check the result before using the activity.
         */
        @Nullable
        override fun getRelatedContext(): Activity?

        override fun isContextAttached(): Boolean
    }
}
