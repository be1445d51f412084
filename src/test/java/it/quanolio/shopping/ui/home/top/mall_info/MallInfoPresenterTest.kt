/*
 * Tests the home header's mall-info presenter against fakes for its interactor, routing and view.
 * It checks which hours state the presenter sets and in what order it shows or hides the parking
 * and visit-us buttons, logs and routes. All three fakes write into one shared calls list, so the
 * assertions fix the interleaving across them. Each step sends a UI event through the view's
 * subject and then idles the main looper, so the presenter's work lands before the next event.
 */
package it.quanolio.shopping.ui.home.top.mall_info

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Looper

import com.google.gson.Gson
import com.mateuszkoslacz.moviper.iface.view.ContextHolder

import io.reactivex.Single
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import it.quanolio.shopping.model.OpeningHoursModel
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.top.mall_info.event.MallInfoEvent
import it.quanolio.shopping.ui.home.top.mall_info.state.MallInfoState

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MallInfoPresenterTest {

    /**
     * Only Tuesday, Wednesday and Sunday are given. The fake interactor reports Wednesday as
     * today, so the expected hours state carries week.wednesday, which closes at 21:00.
     */
    private val week = Gson().fromJson("""{
        "tuesday": {"is_closed": false, "open_time": "10:00", "close_time": "20:00"},
        "wednesday": {"is_closed": false, "open_time": "10:00", "close_time": "21:00"},
        "sunday": {"is_closed": true}}""", OpeningHoursModel::class.java)

    private val calls = mutableListOf<String>()

    private inner class Interactor(private val parking: Boolean) : MallInfoContract.Interactor {
        override fun attach() {}
        override fun detach(retainInstance: Boolean) {}
        override fun getAllOpeningHours(): Single<OpeningHoursModel> = Single.just(week)
        override fun getToday(): Int = Calendar.WEDNESDAY
        override fun shouldDisplayParkingButton(): Boolean = parking
        override fun logParkingButtonClicked() { calls += "log parking" }
    }

    private inner class Routing : MallInfoContract.Routing {
        override fun attach(contextHolder: ContextHolder) {}
        override fun detach(retainInstance: Boolean) {}
        override fun getRelatedContext(): Activity? = null
        override fun isContextAttached(): Boolean = false
        override fun goToVisitUs() { calls += "visit us" }
        override fun goToParking() { calls += "parking" }
    }

    private inner class View : MallInfoContract.View {
        val states = mutableListOf<MallInfoState>()
        override val uiEvents = PublishSubject.create<UiEvent>()
        override fun getArgs(): Bundle? = null
        override fun getContext(): Context = RuntimeEnvironment.getApplication()
        override fun setState(state: MallInfoState) { states += state }
        override fun showVisitUsButton() { calls += "show visit us" }
        override fun hideVisitUsButton() { calls += "hide visit us" }
        override fun showParkingButton() { calls += "show parking" }
        override fun hideParkingButton() { calls += "hide parking" }
    }

    @After
    fun tearDown() {
        // Module.interactor and Module.routing are shared slots, and clearing them keeps these
        // fakes out of later tests. RxJavaPlugins.reset drops the trampoline io scheduler.
        MallInfoContract.Module.interactor = null
        MallInfoContract.Module.routing = null
        RxJavaPlugins.reset()
    }

    /**
     * Fills the module slots before the presenter is created and attached to a fresh view. Because
     * the test calls it twice, the second call replaces the fakes for the second presenter.
     */
    private fun attach(parking: Boolean): View {
        MallInfoContract.Module.interactor = Interactor(parking)
        MallInfoContract.Module.routing = Routing()
        return View().also { MallInfoPresenter().attachView(it) }
    }

    private fun View.send(event: MallInfoEvent) {
        uiEvents.onNext(event)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun todaysHoursAreShownAndParkingTakesTheVisitUsButtonsPlaceWhenOffered() {
        // With io replaced by trampoline, any work scheduled on Schedulers.io runs on the calling
        // thread, so one idle of the main looper per event is enough.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val withoutParking = attach(parking = false)
        withoutParking.send(MallInfoEvent.SetUpParkingEvent)
        withoutParking.send(MallInfoEvent.LoadOpenHours)
        withoutParking.send(MallInfoEvent.VisitUsClickedEvent)
        assertEquals(listOf(MallInfoState.OpenHoursState(week.wednesday)), withoutParking.states)
        // Without parking, SetUpParkingEvent hides parking and shows visit us, and the click
        // routes to visit us with nothing logged.
        assertEquals(listOf("hide parking", "show visit us", "visit us"), calls)

        calls.clear()
        val withParking = attach(parking = true)
        withParking.send(MallInfoEvent.SetUpParkingEvent)
        withParking.send(MallInfoEvent.ParkingClickedEvent)
        // With parking offered, the two buttons swap, and a parking click is logged before it is
        // routed.
        assertEquals(listOf("show parking", "hide visit us", "log parking", "parking"), calls)
    }
}
