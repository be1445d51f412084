/*
 * Tests the opening-hours text of the visit-us presenter. The fake interactor's first load fails,
 * and the view records every text it is given, with its bold-first-line flag and whether the
 * reload button is showing. The map, marker and lifecycle streams never emit, so only the hours
 * path runs. The test attaches and checks the failure, then clicks reload and checks the full week
 * listed from today.
 */
package it.quanolio.shopping.ui.home.visitus

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Looper

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

import it.quanolio.shopping.model.OpeningHoursModel
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

import java.io.IOException
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VisitUsDetailsPresenterTest {

    /**
     * Saturday opens at 9:00, and Sunday is closed with empty times. The expected text therefore
     * shows the time exactly as given and "Closed" for the closed day.
     */
    private val week = Gson().fromJson("""{
        "monday": {"is_closed": false, "open_time": "10:00", "close_time": "20:00"},
        "tuesday": {"is_closed": false, "open_time": "10:00", "close_time": "20:00"},
        "wednesday": {"is_closed": false, "open_time": "10:00", "close_time": "20:00"},
        "thursday": {"is_closed": false, "open_time": "10:00", "close_time": "21:00"},
        "friday": {"is_closed": false, "open_time": "10:00", "close_time": "22:00"},
        "saturday": {"is_closed": false, "open_time": "9:00", "close_time": "22:00"},
        "sunday": {"is_closed": true, "open_time": "", "close_time": ""}}""", OpeningHoursModel::class.java)

    /**
     * Counts reads of allOpeningHours. The getter builds a new Single on each read, so the first
     * read gives an IOException and every later read gives the week.
     */
    private var loads = 0

    private val interactor = object : VisitUsDetailsContract.Interactor {
        override fun attach() {}
        override fun detach(permanently: Boolean) {}
        override val allOpeningHours: Single<OpeningHoursModel>
            get() = if (loads++ == 0) Single.error(IOException("offline")) else Single.just(week)
        override val mallCoords: LatLng? = null
        override val mallAddress: String? = null
        override fun getString(stringRes: Int): String = RuntimeEnvironment.getApplication().getString(stringRes)
        override val extraNote: String? = null
        // Friday as today is why the expected list begins with Friday and wraps round to Thursday.
        override val today: Int = Calendar.FRIDAY
        override fun logScreenStart() {}
        override fun logScreenStop() {}
    }

    private class View : VisitUsDetailsContract.View {
        val texts = mutableListOf<Pair<String, Boolean>>()
        var reloadShown = false
        override val reloadOpeningHoursClicked = PublishSubject.create<Any>()
        override val onMapReady: Observable<GoogleMap> = Observable.never()
        override val marMarkerClicked: Observable<Int> = Observable.never()
        override val lifecycleEvents: Observable<ViewLifecycleEvent> = Observable.never()
        override fun getArgs(): Bundle = Bundle()
        override fun getContext(): Context = RuntimeEnvironment.getApplication()
        override fun showFindUsNote(note: String) {}
        override fun showReloadButton() { reloadShown = true }
        override fun hideReloadButton() { reloadShown = false }
        override fun setOpeningHoursText(openingHoursText: String, boldFirstLine: Boolean) { texts += openingHoursText to boldFirstLine }
    }

    @After
    fun tearDown() {
        // Clears the shared interactor slot so later presenters do not pick up this fake.
        VisitUsDetailsContract.Module.interactor = null
    }

    @Test
    fun theWeekIsListedFromTodayAndAFailedLoadOffersReload() {
        VisitUsDetailsContract.Module.interactor = interactor
        val view = View()
        VisitUsDetailsPresenter().attachView(view)
        shadowOf(Looper.getMainLooper()).idle()
        // Attaching loads at once. The loading text is set first, then the failure text, neither
        // with a bold first line, and the reload button is shown.
        assertEquals(listOf("Loading the opening hours…" to false, "Could not load the opening hours" to false), view.texts)
        assertEquals(true, view.reloadShown)

        view.reloadOpeningHoursClicked.onNext(Unit)
        shadowOf(Looper.getMainLooper()).idle()
        // After the reload, the week appears one line per day starting from today, with the first
        // line bold, and the reload button is hidden again.
        assertEquals("""
            Friday: 10:00 - 22:00
            Saturday: 9:00 - 22:00
            Sunday: Closed
            Monday: 10:00 - 20:00
            Tuesday: 10:00 - 20:00
            Wednesday: 10:00 - 20:00
            Thursday: 10:00 - 21:00""".trimIndent() to true, view.texts.last())
        assertEquals(false, view.reloadShown)
    }
}
