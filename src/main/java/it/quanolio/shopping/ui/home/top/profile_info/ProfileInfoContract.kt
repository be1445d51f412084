package it.quanolio.shopping.ui.home.top.profile_info

import android.app.Activity
import android.content.Context
import android.os.Bundle

import io.reactivex.l_2
import io.reactivex.p_2

import it.quanolio.androidsdk.models.Tier
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.top.profile_info.state.ProfileInfoState

import routing.MvpRouting
import views.AttachParams
import views.BaseView

interface ProfileInfoContract {
    interface View : BaseView {

        val args: Bundle

        override val context: Context

        fun showProfilePictureAndTier(tier: Tier)

        fun showProfilePicture()

        fun setHomeDisplayMode()

        fun setLoyaltyDisplayMode()

        fun pulsate()

        val uiEvents: p_2<UiEvent>

        fun setState(state: ProfileInfoState)

        fun openTierOverviewCard()
    }

    interface Interactor : interactors.Interactor {
        override fun attach()

        override fun detach(immediate: Boolean)

        val tier: Tier

        val firstName: l_2<String>

        val balance: l_2<Int>

        fun shouldStartOnBoardingTour(): Boolean

        fun areTiersEnabled(): Boolean

        val activeWeeklyRegionCount: Int

        fun logTierInfoCardOpenClick()
    }

    interface Routing : MvpRouting<Activity> {

        override fun attach(params: AttachParams)

        override fun detach(immediate: Boolean)

        val relatedContext: Context?

        fun isContextAttached(): Boolean

        fun goToPointsScreen()
    }

    class Module {

        /**
         * A companion object, so the module is used as ProfileInfoContract.Module without making
         * an instance.
         */
        companion object : BaseModule<Interactor, Routing>() {

            /**
             * When interactor is already set it is returned; otherwise a new ProfileInfoInteractor
             * is built on every call, as nothing here keeps it.
             */
            override fun interactor(): Interactor {
                return interactor ?: ProfileInfoInteractor()
            }

            /**
             * Same fallback as interactor(): a set routing wins, else a fresh ProfileInfoRouting
             * each call.
             */
            override fun routing(): Routing {
                return routing ?: ProfileInfoRouting()
            }
        }
    }
}
