package it.quanolio.shopping.ui.home.check_in.modal.flipcards.weekly

import android.app.Application
import android.content.Context
import android.os.Bundle

import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.check_in.CheckInDayIconModel
import it.quanolio.shopping.ui.home.check_in.modal.CheckInModalEvent

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CheckInModalWeeklyPresenterTest {

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        CheckInModalWeeklyContract.Module.interactor = null
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /** What the weekly card shows for each event, with regionCount regions open today and a weekly limit of limit days. */
    private fun shown(regionCount: Int, limit: Int, vararg events: UiEvent): List<String> {
        val days = listOf(0 to "Mon", 0 to "Tue", 2 to "Wed", 2 to "Thu")
        CheckInModalWeeklyContract.Module.interactor = object : CheckInModalWeeklyContract.Interactor {
            override fun attach() {}
            override fun detach(retainInstance: Boolean) {}
            override fun hasRegionsToday() = regionCount > 0
            override fun logDailyPointsClick() {}
            override fun getLimitedCheckinsItems(limit: Int) = days.take(limit).map { CheckInDayIconModel(it.first, it.second) }
            override fun getNotLimitedCheckinsItems() = days.map { CheckInDayIconModel(it.first, it.second) }
            override fun getRegionCount() = regionCount
            override fun getCheckInDaysLimit() = limit
        }
        val shown = mutableListOf<String>()
        val view = object : CheckInModalWeeklyContract.View {
            override val uiEvents = PublishSubject.create<UiEvent>()
            override fun getArgs() = Bundle()
            override fun getContext(): Context = RuntimeEnvironment.getApplication()
            override fun flipCardView() { shown += "flip" }
            override fun flipCardForCheckIn() { shown += "flip for check-in" }
            override fun hideFlipCardButton() { shown += "no flip button" }
            override fun bindDaysToView(checkInDayList: List<CheckInDayIconModel>) {
                shown += checkInDayList.joinToString { "${it.dayName} ${it.animationState}" }
            }
        }
        CheckInModalWeeklyPresenter().attachView(view)
        events.forEach { view.uiEvents.onNext(it) }
        return shown
    }

    @Test
    fun theWeeklyCardShowsTheDaysAndMarksTheCheckInOnThemOrFlipsToTheRegions() {
        // A limit of seven days shows the whole week; a lower one the limited list. With fewer than two regions there is no daily card to flip to.
        assertEquals(listOf("Mon NONE, Tue NONE, Wed NONE, Thu NONE", "no flip button"),
            shown(1, 7, CheckInModalEvent.OnViewCreated))
        assertEquals(listOf("Mon NONE, Tue NONE, Wed NONE"), shown(2, 3, CheckInModalEvent.OnViewCreated))
        assertEquals(listOf("flip"), shown(2, 7, CheckInModalEvent.DailyCheckinsClick))

        // Checking in with several regions turns to the daily card; with one, the first day not yet checked in loads.
        assertEquals(listOf("flip for check-in"), shown(2, 7, CheckInModalEvent.CheckingIn))
        assertEquals(listOf("Mon NONE, Tue NONE, Wed SHOW_LOADING, Thu NONE"), shown(1, 7, CheckInModalEvent.CheckingIn))
        // The last checked-in day celebrates; when no beacon is found the first open day fails.
        assertEquals(listOf("Mon NONE, Tue SHOW_SUCCESS, Wed NONE, Thu NONE"), shown(1, 7, CheckInModalEvent.CheckedIn))
        assertEquals(listOf("Mon NONE, Tue NONE, Wed SHOW_FAIL, Thu NONE"), shown(1, 7, CheckInModalEvent.NoBeaconFound))
    }
}
