/*
 * Declares the view, interactor and routing interfaces of a Moviper VIPER screen for profile info,
 * plus a module that supplies interactor and routing instances. The view emits UiEvent items
 * through an observable and accepts ProfileInfoState values, display-mode switches and animation
 * calls. The interactor supplies tier, first-name and balance data, the latter two as RxJava Maybe
 * values. Routing is bound to an Activity and opens the points screen.
 */
package it.quanolio.shopping.ui.home.top.profile_info

import android.app.Activity
import android.content.Context
import android.os.Bundle

import io.reactivex.Maybe
import io.reactivex.Observable

import it.quanolio.androidsdk.models.Tier
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.top.profile_info.state.ProfileInfoState

import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor

interface ProfileInfoContract {
    interface View : ViperView {

        override fun getArgs(): Bundle

        override fun getContext(): Context

        fun showProfilePictureAndTier(tier: Tier)

        fun showProfilePicture()

        fun setHomeDisplayMode()

        fun setLoyaltyDisplayMode()

        fun pulsate()

        val uiEvents: Observable<UiEvent>

        fun setState(state: ProfileInfoState)

        fun openTierOverviewCard()
    }

    interface Interactor : ViperRxInteractor {
        override fun attach()

        override fun detach(immediate: Boolean)

        val tier: Tier?

        val firstName: Maybe<String>

        val balance: Maybe<Int>

        fun shouldStartOnBoardingTour(): Boolean

        fun areTiersEnabled(): Boolean

        val activeWeeklyRegionCount: Int

        fun logTierInfoCardOpenClick()
    }

    interface Routing : ViperRxRouting<Activity> {

        override fun attach(params: ContextHolder)

        override fun detach(immediate: Boolean)

        override fun getRelatedContext(): Activity?

        override fun isContextAttached(): Boolean

        fun goToPointsScreen()
    }

    class Module {

        /**
         * Each factory returns the instance held by BaseModule when it is non-null; otherwise it
         * builds a new default implementation, freshly on every call while none is held.
         */
        companion object : BaseModule<Interactor, Routing>() {

            override fun interactor(): Interactor {
                return interactor ?: ProfileInfoInteractor()
            }

            override fun routing(): Routing {
                return routing ?: ProfileInfoRouting()
            }
        }
    }
}
