package it.quanolio.shopping.ui.signup.holder

import android.app.Activity
import android.content.Context
import android.os.Bundle
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent
import mvpinteractor.MvpInteractor
import mvprouting.MvpRouting
import mvpview.AttachParams
import mvpview.BaseView

interface SignInSignUpActivityContract {

    interface View : BaseView {

        val uiEvents: Observable<UiEvent>

        val args: Bundle

        override val context: Context

        fun addPhoneNumber()

        /**
         * Number of pages currently in the flow.
         */
        val lastPage: Int

        fun scrollToNextPage()

        fun setupFacebookSignInFlowHasPhoneNumber()

        fun setupFacebookSignInFlowNoPhoneNumber()

        fun setupSingInFlow()

        fun setupSingUpFlow()
    }

    interface Interactor : MvpInteractor {

        fun checkDemographics(): Single<Boolean>

        override fun attach()

        override fun detach(force: Boolean)

        fun logLoggedIn()
    }

    interface Routing : MvpRouting<Activity> {

        val isContextAttached: Boolean
        val relatedContext: Context?

        override fun attach(params: AttachParams)

        override fun detach(force: Boolean)

        fun proceedToActivity(isFacebookProgile: Boolean)

        fun handleBackNavigation()
    }

    class Module {

        companion object : BaseModule<Interactor, Routing>() {

            /**
             * An instance already held by BaseModule takes precedence. Otherwise a new default is
             * built on each call.
             */
            override fun interactor(): Interactor = getInteractor() ?: SignInSignUpActivityInteractor()

            override fun routing(): Routing = getRouting() ?: SignInSignUpActivityRouting()
        }
    }
}
