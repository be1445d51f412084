/*
 * Tests the home header's profile-info presenter with a fake interactor, routing and view that all
 * append to one calls list. The list mixes strings for actions with the states the view receives.
 * A first presenter without a tier runs home mode: greeting, point count, a points tap and
 * check-in. A second presenter with a tier runs loyalty mode and the tier-card tap.
 */
package it.quanolio.shopping.ui.home.top.profile_info

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Looper

import com.mateuszkoslacz.moviper.iface.view.ContextHolder

import io.reactivex.Maybe
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import it.quanolio.androidsdk.models.Tier
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.top.profile_info.event.ProfileInfoEvent
import it.quanolio.shopping.ui.home.top.profile_info.state.ProfileInfoState

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileInfoPresenterTest {

    private val calls = mutableListOf<Any>()

    /**
     * The tier decides the flow, because areTiersEnabled is true exactly when a tier was passed
     * in.
     */
    private inner class Interactor(override val tier: Tier?) : ProfileInfoContract.Interactor {
        override fun attach() {}
        override fun detach(immediate: Boolean) {}
        override val firstName: Maybe<String> = Maybe.just("Anna")
        override val balance: Maybe<Int> = Maybe.just(120)
        override fun shouldStartOnBoardingTour(): Boolean = false
        override fun areTiersEnabled(): Boolean = tier != null
        override val activeWeeklyRegionCount: Int = 2
        override fun logTierInfoCardOpenClick() { calls += "log tier card" }
    }

    private inner class Routing : ProfileInfoContract.Routing {
        override fun attach(params: ContextHolder) {}
        override fun detach(immediate: Boolean) {}
        override fun getRelatedContext(): Activity? = null
        override fun isContextAttached(): Boolean = false
        override fun goToPointsScreen() { calls += "points screen" }
    }

    private inner class View : ProfileInfoContract.View {
        override val uiEvents = PublishSubject.create<UiEvent>()
        override fun getArgs(): Bundle = Bundle()
        override fun getContext(): Context = RuntimeEnvironment.getApplication()
        override fun showProfilePictureAndTier(tier: Tier) { calls += "picture and tier" }
        override fun showProfilePicture() { calls += "picture" }
        override fun setHomeDisplayMode() { calls += "home mode" }
        override fun setLoyaltyDisplayMode() { calls += "loyalty mode" }
        override fun pulsate() {}
        override fun setState(state: ProfileInfoState) { calls += state }
        override fun openTierOverviewCard() { calls += "tier card" }
    }

    @After
    fun tearDown() {
        ProfileInfoContract.Module.interactor = null
        ProfileInfoContract.Module.routing = null
        // Clears the shared module slots so later presenters do not pick up these fakes, and
        // restores RxJava's default io scheduler.
        RxJavaPlugins.reset()
    }

    private fun attach(tier: Tier?): View {
        ProfileInfoContract.Module.interactor = Interactor(tier)
        ProfileInfoContract.Module.routing = Routing()
        return View().also { ProfileInfoPresenter().attachView(it) }
    }

    /**
     * Idles the main looper after each event rather than once at the end, so one event's output is
     * recorded before the next event is sent.
     */
    private fun View.send(vararg events: ProfileInfoEvent) = events.forEach {
        uiEvents.onNext(it)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theHeaderGreetsAndCountsAndATapOnThePointsOpensTheTierCardOrElseThePointsScreen() {
        // Runs io-scheduled work on the calling thread, so each idle sees the results of the event
        // just sent.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        attach(tier = null).send(
            ProfileInfoEvent.OnViewCreated(ProfileInfoDisplayMode.HOME), ProfileInfoEvent.LoadUserName,
            ProfileInfoEvent.LoadPointCount, ProfileInfoEvent.PointsInfoClicked, ProfileInfoEvent.CheckInClicked)
        // The name and the points each arrive in two steps: first the empty state
        // (NoUsernameState, PointCountState(0)), then the fake's Maybe value. With tiers off, the
        // points tap goes straight to the points screen, and check-in ends in
        // GetPointsState(true).
        assertEquals(listOf(ProfileInfoState.ShowGetPointsButtonState, "home mode", "picture",
            ProfileInfoState.NoUsernameState, ProfileInfoState.UserNameState("Anna"),
            ProfileInfoState.PointCountState(0), ProfileInfoState.PointCountState(120),
            "points screen", ProfileInfoState.GetPointsState(true)), calls)

        calls.clear()
        // Passing a Tier here enables tiers, so the view gets the picture together with the tier.
        attach(tier = Tier()).send(ProfileInfoEvent.OnViewCreated(ProfileInfoDisplayMode.LOYALTY), ProfileInfoEvent.PointsInfoClicked)
        // With tiers on, the points tap logs and then opens the tier card instead of routing to
        // the points screen.
        assertEquals(listOf(ProfileInfoState.ShowGetPointsButtonState, "loyalty mode", "picture and tier",
            "log tier card", "tier card"), calls)
    }
}
