/*
 * Declares the screen's VIPER pieces: a View that pushes user actions out through uiEvents and
 * accepts calls that build and advance its page flow, an Interactor for the demographics check and
 * login analytics, and a Routing that navigates onward or back. Module's companion hands out the
 * interactor and routing, reusing ones already held by BaseModule.
 */
package it.quanolio.shopping.ui.signup.holder

import android.app.Activity
import android.content.Context
import android.os.Bundle
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView

interface SignInSignUpActivityContract {

    interface View : ViperView {

        /**
         * Every action the view reports travels here as a UiEvent.
         */
        val uiEvents: Observable<UiEvent>

        override fun getArgs(): Bundle

        override fun getContext(): Context

        fun addPhoneNumber()

        val lastPage: Int

        fun scrollToNextPage()

        fun setupFacebookSignInFlowHasPhoneNumber()

        fun setupFacebookSignInFlowNoPhoneNumber()

        fun setupSingInFlow()

        fun setupSingUpFlow()
    }

    interface Interactor : ViperRxInteractor {

        fun checkDemographics(): Single<Boolean>

        override fun attach()

        override fun detach(force: Boolean)

        fun logLoggedIn()
    }

    interface Routing : ViperRxRouting<Activity> {

        override fun isContextAttached(): Boolean
        override fun getRelatedContext(): Activity?

        override fun attach(params: ContextHolder)

        override fun detach(force: Boolean)

        fun proceedToActivity(isFacebookProgile: Boolean)

        fun handleBackNavigation()
    }

    class Module {

        companion object : BaseModule<Interactor, Routing>() {

            /**
             * A new interactor is created only when BaseModule's interactor property is null;
             * otherwise the preset one is reused, and routing follows the same rule.
             */
            override fun interactor(): Interactor = interactor ?: SignInSignUpActivityInteractor()

            override fun routing(): Routing = routing ?: SignInSignUpActivityRouting()
        }
    }
}
