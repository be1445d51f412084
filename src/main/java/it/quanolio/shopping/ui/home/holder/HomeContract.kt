/*
 * Groups the home screen's VIPER contracts. The View exposes UI events and hooks for points,
 * onboarding and the check-in dialog. The Interactor holds login and onboarding checks plus
 * earned-point logging, and Routing runs the first-login action. The Module companion supplies the
 * interactor and routing, reusing instances it already holds and otherwise creating HomeInteractor
 * and HomeRouting.
 */
package it.quanolio.shopping.ui.home.holder

import android.app.Activity
import android.content.Context
import android.os.Bundle

import io.reactivex.Observable

import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent

import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor

interface HomeContract {

    interface View : ViperView {
        val uiEvents: Observable<UiEvent>

        override fun getContext(): Context

        fun showMallInfo()

        fun showProfileInfo()

        fun hideProfileInfo()

        fun showCheckInDialog(isFromQRCode: Boolean)

        fun highlightPoints()

        fun stopHighlightingPoints()

        fun showOneStepCurrentUserOnboarding()

        fun showTwoStepCurrentUserOnboarding()

        fun reloadPoints()

        override fun getArgs(): Bundle
    }

    interface Interactor : ViperRxInteractor {
        override fun attach()

        override fun detach(retainInstance: Boolean)

        fun preloadActions()

        fun shouldShowActionTriggers(): Boolean

        fun isUserLoggedIn(): Boolean

        fun hasShownNewHomeTabOnboarding(): Boolean

        fun setHasSeenNewHomeTabOnboarding()

        /**
         * Takes the earned amount plus an optional loyalty card id and provider, either of which
         * may be null.
         */
        fun logEarnedPoints(eamrnedPoints: Int, loyaltyCardId: Int?, provider: String?)
    }

    interface Routing : ViperRxRouting<Activity> {

        override fun attach(attachParams: ContextHolder)

        override fun detach(retainInstance: Boolean)

        override fun getRelatedContext(): Activity?

        override fun isContextAttached(): Boolean

        fun attemptFirstLoginAction(action: AuthFacade.OnOkClickListener)
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * The elvis returns the interactor BaseModule already holds; a new HomeInteractor is
             * built only when that is null, and this line does not store it.
             */
            override fun interactor(): Interactor = interactor ?: HomeInteractor()

            /**
             * Same fallback for routing: a fresh HomeRouting whenever none is held.
             */
            override fun routing(): Routing = routing ?: HomeRouting()
        }
    }
}
