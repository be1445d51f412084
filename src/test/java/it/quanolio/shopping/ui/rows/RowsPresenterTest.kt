/*
 * Drives RowsPresenter with a scripted interactor and a recording view, and checks the spinner
 * calls and states it emits. Cases covered are a first load from the web, a fresh cache, a slow
 * load, a timeout and a failure, plus the call-to-action helper for posts rows. The io and main
 * thread schedulers are replaced with trampoline so each load runs synchronously during the resume
 * event. The computation scheduler is a TestScheduler, so time-based steps fire only when the test
 * advances it.
 */
package it.quanolio.shopping.ui.rows

import android.app.Application
import android.content.Context
import android.os.Bundle
import org.robolectric.RuntimeEnvironment
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import io.reactivex.subjects.PublishSubject
import it.quanolio.androidsdk.models.Media
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.manager.cache.CacheData
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent
import it.quanolio.shopping.ui.rows.state.RowsState
import it.quanolio.shopping.util.events.AnalyticsEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RowsPresenterTest {

    /**
     * Virtual clock for the computation scheduler; nothing delayed on it runs until advanceTimeBy
     * is called.
     */
    private val timer = TestScheduler()
    private val bundle = RowsDataUrlBundle("home", "")

    private fun post(id: Int) = RowItem.Post(id, "Offer $id", Media(), "", 1, "", "", "", "")

    /**
     * A posts row whose see-all and secondary links are fixed; equality of these rows is checked
     * item by item below.
     */
    private fun posts(vararg items: RowItem) =
        Row.List(1, RowType.POSTS, "News", "feed/posts", 1.5f, "feed/shops", items.toMutableList(), "")

    private val single = Row.Single(2, RowType.POST, "Offer of the week", "", 1.5f, "", post(9))

    /** Answers from the given cache and web data, and keeps what it is asked to cache. */
    private inner class Interactor(
        private val initialCache: CacheData<List<Row>>,
        private val initialWeb: Single<List<Row>>,
        private val contentWeb: Single<List<Row>> = Single.just(emptyList())
    ) : RowsContract.Interactor {
        // One entry per cache call, each holding the whole list of rows passed in.
        val cached = mutableListOf<List<Row>>()
        override fun attach() {}
        override fun detach(isFinished: Boolean) {}
        override fun getInitialDataFromCache(dataUrlBundle: RowsDataUrlBundle) = initialCache
        override fun getInitialDataFromWeb(dataUrlBundle: RowsDataUrlBundle) = initialWeb
        override fun cacheInitialData(rows: List<Row>, bundle: RowsDataUrlBundle) { cached += rows }
        // The list cache is always empty, so list row content can only come from contentWeb.
        override fun getListRowsDataFromCache(dataUrlBundle: RowsDataUrlBundle): CacheData<List<Row>> = CacheData.NoData()
        override fun getListRowsDataFromWeb(listUrls: List<Row.List>) = contentWeb
        override fun cacheListRowsData(rows: List<Row>, dataUrlBundle: RowsDataUrlBundle) { cached += rows }
        override fun isUserLoggedIn() = false
        override fun logRowItemClicked(item: RowItem, row: Row) {}
        override fun logSeeAllClicked(row: Row) {}
        override fun logStartView(item: RowItem) {}
        override fun logStopView(screen: AnalyticsEvent.ScreenEnum, item: RowItem, row: Row) {}
    }

    /** Records the states and spinner calls the presenter makes. */
    private class View : RowsContract.View {
        val states = mutableListOf<RowsState>()
        val spinner = mutableListOf<Boolean>()
        override val uiEvents = PublishSubject.create<UiEvent>()
        override val viewHolderEvents = PublishSubject.create<HomeTabViewHolderEvent>()
        override val lifecycleEvents: Observable<ViewLifecycleEvent> = PublishSubject.create()
        override fun getContext(): Context = RuntimeEnvironment.getApplication()
        override fun getArgs(): Bundle? = null
        override fun setState(state: RowsState) { states += state }
        override fun showInitialLoadingSpinner(show: Boolean) { spinner += show }
        override fun showGoToRewardsDialog(title: String, message: String) {}
    }

    /**
     * Installs the interactor before the presenter is created. It then attaches a new view and
     * emits OnViewResumed, which starts the load. With trampolined schedulers, the load has run by
     * the time this returns.
     */
    private fun resume(interactor: Interactor): View {
        RowsContract.Module.interactor = interactor
        val view = View()
        RowsPresenter(bundle, AnalyticsEvent.ScreenEnum.HOME).attachView(view)
        view.uiEvents.onNext(RowsUiEvent.OnViewResumed)
        return view
    }

    @Before
    fun setUp() {
        // Trampoline runs io and main work in place on the test thread, so results are recorded
        // before resume returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setComputationSchedulerHandler { timer }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        // Clears the interactor and scheduler hooks so they do not leak into later tests.
        RowsContract.Module.interactor = null
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun firstLoadShowsPlaceholdersThenTheFilledRowsWithTheirCallToAction() {
        // Four loading placeholders stand in for posts until the list content arrives.
        val loading = posts(*Array(4) { RowItem.Post.loadingObject })
        // The first web answer holds placeholders; the second fills the posts row with two posts.
        val interactor = Interactor(CacheData.NoData(), Single.just(listOf(loading, single)), Single.just(listOf(posts(post(1), post(2)))))

        val view = resume(interactor)

        // The spinner is shown once, then hidden twice: once per load step.
        assertEquals(listOf(true, false, false), view.spinner)
        // The placeholders are shown first with the flag true. Then the filled posts are shown
        // with CallToAction appended, because two posts is at most five, and the flag is false.
        // Terminate ends the sequence.
        assertEquals(listOf(
            RowsState.DataLoadedState(listOf(loading, single), true),
            RowsState.DataLoadedState(listOf(posts(post(1), post(2), RowItem.CallToAction), single), false),
            RowsState.Terminate
        ), view.states)
        // Two cache writes: one for the initial rows and one for the list row content.
        assertEquals(2, interactor.cached.size)
    }

    @Test
    fun freshCacheIsShownAsItIs() {
        // Row.Unknown is filtered out of the fresh cache. The failing web answer adds no error
        // state.
        val view = resume(Interactor(CacheData.Fresh(listOf(single, Row.Unknown)), Single.error(IOException())))

        assertEquals(listOf(RowsState.DataLoadedState(listOf(single), false), RowsState.Terminate), view.states)
    }

    @Test
    fun slowTimedOutAndFailedLoadsGetTheirOwnStates() {
        // Single.never keeps the load pending. After 8 virtual seconds the presenter reports
        // TakingLongerState and nothing else.
        val slow = resume(Interactor(CacheData.NoData(), Single.never()))
        timer.advanceTimeBy(8, TimeUnit.SECONDS)
        assertEquals(listOf<RowsState>(RowsState.TakingLongerState), slow.states)

        // A SocketTimeoutException maps to TimeOutState. Any other error is passed through in
        // ErrorState, which here holds the same IOException.
        val timedOut = resume(Interactor(CacheData.NoData(), Single.error(SocketTimeoutException())))
        assertEquals(listOf<RowsState>(RowsState.TimeOutState), timedOut.states)

        val error = IOException("offline")
        val failed = resume(Interactor(CacheData.NoData(), Single.error(error)))
        assertEquals(listOf<RowsState>(RowsState.ErrorState(error)), failed.states)
    }

    @Test
    fun callToActionFollowsPostsRowsOfAtMostFivePostsOnceLoaded() {
        val few = posts(post(1), post(2))
        val many = posts(*Array(6) { post(it) })
        val loading = posts(RowItem.Post.loadingObject)
        val films = Row.List(3, RowType.FILMS, "Films", "", 1f, "", mutableListOf(), "")

        // The call mutates the rows in place: only a posts row of at most five real posts gets
        // CallToAction at the end. A row of six posts, a row of loading placeholders and a films
        // row are left as they were.
        listOf(few, many, loading, films).addCallToActionToPostsIfNeeded()

        assertEquals(RowItem.CallToAction, few.items.last())
        assertEquals(6, many.items.size)
        assertEquals(listOf<RowItem>(RowItem.Post.loadingObject), loading.items)
        assertEquals(emptyList<RowItem>(), films.items)
    }
}
