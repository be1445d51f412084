/*
 * Drives the rows screen. On resume or retry it loads the initial row layout, from cache or web,
 * and shows it. For list rows still marked as loading, it then fetches their content and merges it
 * back into layout order. displayedRows holds whatever was last shown: showRows uses it to skip
 * repeat updates, and click routing uses it to collect the ids of sibling items. attachView splits
 * the view's UI events into one subscription per event type. Rewards and competitions destinations
 * are only opened for signed-in users.
 */
package it.quanolio.shopping.ui.rows

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleTransformer
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.manager.cache.CacheData
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.rows.helper.IRowsVisibilityLogger
import it.quanolio.shopping.ui.rows.helper.RowsVisibilityLogger
import it.quanolio.shopping.ui.rows.state.RowsState
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.subscribeSafe
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

import androidx.annotation.VisibleForTesting
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import org.koin.core.component.KoinComponent
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Changes the rows' item lists in place and returns the same list. A POSTS row gets a CallToAction
 * item appended only when none of its items is the loading placeholder and the row's
 * shouldShowCallToAction is true.
 */
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal fun List<Row.List>.addCallToActionToPostsIfNeeded(): List<Row.List> {

    for (item in this) {
        when (item.rowType) {
            RowType.POSTS -> {
                if (!item.items.any { it == RowItem.Post.loadingObject } && item.shouldShowCallToAction()) {
                    item.items.add(RowItem.CallToAction)
                }
            }
            else -> Unit
        }
    }
    return this
}

/**
 * @param dataUrlBundle - the API that houses the data
 * @param screen - the screen whose container hosts this implementation
 */
class RowsPresenter(
    private val dataUrlBundle: RowsDataUrlBundle,
    private val screen: AnalyticsEvent.ScreenEnum
) : BaseRxPresenter<RowsContract.View, RowsContract.Interactor, RowsContract.Routing>(),
        IRowsVisibilityLogger,
        IRowsFilter,
        KoinComponent {

    /**
     * The class implements IRowsVisibilityLogger and IRowsFilter by forwarding to these two
     * instances.
     */
    private val visibilityLogger: IRowsVisibilityLogger = RowsVisibilityLogger()
    private val rowsFilter: IRowsFilter = RowsFilter

    /**
     * The list last passed to the view. showRows replaces its contents, and getListRowItemsIds
     * reads it when an item is clicked.
     */
    private val displayedRows = mutableListOf<Row>()

    // resolved lazily from the Koin root scope
    private val getString: IGetStringUseCase by lazy<IGetStringUseCase>(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<IGetStringUseCase>(IGetStringUseCase::class, null, null)
    }

    /**
     * Combines the initial and final data that is bound to the views.
     *
     * @return the merged list of initial and final data
     */
    private fun combineInitialAndFinal(
        initialRows: List<Row>,
        finalRows: List<Row.List>
    ): List<Row> {
        // Output follows the order of initialRows. Single rows are kept as they are. A List row is
        // replaced by the final row with the same id and dropped if there is none. For example,
        // initial [S1, L2, L3] with final [L3'] gives [S1, L3'].
        val mergedRows = mutableListOf<Row>()
        initialRows.forEach { initialRow ->
            when (initialRow) {
                is Row.Single -> mergedRows.add(initialRow)
                is Row.List -> finalRows
                    .firstOrNull { it.id == initialRow.id }
                    ?.let { mergedRows.add(it) }
                // Unknown rows never reach the merged result.
                Row.Unknown -> Unit
            }
        }
        return mergedRows
    }

    /**
     * Steps taken to display all the data to the user.  Steps taken after the [handleInitialData]
     * is finished.
     */
    private fun finishUpdatingRows(initialResponse: List<Row>): Single<List<Row>> {
        // Only list rows can still be loading their content. Single rows need no second request.
        val initialListRows: List<Row.List> =
                initialResponse.filterIsInstance<Row.List>()

        // if some rows are still loading, check the cache for updated values
        // this updates the rows as more rows are available
        if (initialListRows.any { it.isLoadingContent }) {
            // Fresh cached content is used as it is. NoData and Expired both fetch from the web
            // only the rows still loading, and cache the response before it is merged.
            interactor.getListRowsDataFromCache(dataUrlBundle).let { cachedData ->
                return when (cachedData) {
                    is CacheData.Fresh -> Single.just(cachedData.data)
                    is CacheData.NoData -> {
                        interactor.getListRowsDataFromWeb(
                            initialListRows.filter { it.isLoadingContent }
                        )
                                .doOnSuccess { interactor.cacheListRowsData(it, dataUrlBundle) }
                    }
                    is CacheData.Expired -> {
                        interactor.getListRowsDataFromWeb(
                            initialListRows.filter { it.isLoadingContent }
                        )
                                .doOnSuccess { interactor.cacheListRowsData(it, dataUrlBundle) }
                    }
                }.run {
                    // Filtering, the call to action and the merge run on the io scheduler. The
                    // result is shown on the main thread. With showInitialSpinner false, showRows
                    // skips it only when it equals what is already displayed.
                    subscribeOn(Schedulers.io())
                            .map { filterInvalidRows(it) }
                            .map { (it as List<Row.List>).addCallToActionToPostsIfNeeded() }
                            .map {
                                combineInitialAndFinal(
                                    initialResponse,
                                    it
                                )
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSuccess { showRows(it, showInitialSpinner = false, showNewLoadMessage = false) }
                }
            }
        } else {
            // No content is missing, so the layout is passed through unchanged. handleInitialData
            // has already shown it.
            return Single.just(initialResponse)
        }
    }

    /**
     * Handle the initial data based on if this is data from cache or if it's fresh data.
     */
    private fun handleInitialData(
        showInitialSpinner: Boolean
    ): SingleTransformer<List<Row>, List<Row>> {
        // The filtered rows are shown on the main thread before the second stage. showRows gets
        // true as its showInitialSpinner, so this is skipped once any rows are displayed, and it
        // gets this method's flag as showNewLoadMessage. finishUpdatingRows then works on the
        // filtered rows, back on the io scheduler.
        return SingleTransformer {
            it.subscribeOn(Schedulers.io())
                    .map { filterInvalidRows(it) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { showRows(it, true, showInitialSpinner) }
                    .observeOn(Schedulers.io())
                    .flatMap { finishUpdatingRows(it) }
        }
    }

    /**
     * Loads the rows, showing a taking longer state when loading lasts longer than 8 seconds.
     */
    private fun handleLongLoadingAndRetry(): Completable {
        // Races an 8-second timer against the load. If the load takes 3 seconds, only Terminate is
        // emitted and takeUntil disposes the timer. If it takes 10 seconds, TakingLongerState is
        // emitted at 8 seconds and Terminate follows.
        return Single.merge(
            Single.timer(8, TimeUnit.SECONDS)
                    .map { RowsState.TakingLongerState },
            startUpdatingRows().map<RowsState> { RowsState.Terminate }
                    .onErrorReturn {
                        // Load failures become states instead of errors, so the merge completes
                        // normally. A socket timeout gets its own state, and every other error is
                        // wrapped.
                        when (it) {
                            is SocketTimeoutException -> RowsState.TimeOutState
                            else -> RowsState.ErrorState(it)
                        }
                    }
        )
                .subscribeOn(Schedulers.io())
                .takeUntil {
                    // Stops after the first terminal state, including that state. This cancels
                    // whichever source is still running.
                    it is RowsState.Terminate ||
                            it is RowsState.TimeOutState ||
                            it is RowsState.ErrorState
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { view?.setState(it) }
                .filter {
                    // Every state has already gone to the view through doOnNext. Only the terminal
                    // one completes the returned Completable.
                    it is RowsState.Terminate ||
                            it is RowsState.TimeOutState ||
                            it is RowsState.ErrorState
                }
                .firstElement()
                .ignoreElement()
    }

    private fun onResumeCalled(upstream: Observable<UiEvent>): Disposable {
        // switchMapCompletable disposes a load still in progress when another resume arrives, then
        // starts a new load.
        return upstream.ofType(RowsUiEvent.OnViewResumed::class.java)
                .switchMapCompletable { handleLongLoadingAndRetry() }
                .subscribeSafe()
    }

    private fun routeToPrizes(upstream: Observable<UiEvent>): Disposable {
        // Switches tabs only when the related context is the main screen. See
        // RowsRouting.goToRewardsTab.
        return upstream.ofType(
            RowsUiEvent.GoToRewardsClicked::class.java
        )
                .subscribeSafe {
                    routing.goToRewardsTab()
                }
    }

    /**
     * Logs the row item click and navigates to the details of the clicked item.
     */
    private fun rowItemClicked(upstream: Observable<UiEvent>): Disposable {
        // The click is logged before routing. Activity and Post details receive the ids of the
        // clicked row's items as they are currently displayed.
        return upstream.ofType(
            RowsUiEvent.RowItemClicked::class.java
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSafe {
                    interactor.logRowItemClicked(it.item, it.row)
                    when (it.item) {

                        is RowItem.Activity ->
                            routing.goToEventDetails(
                                    it.item.id,
                                    getListRowItemsIds(it.row.id).toIntArray()
                            )

                        is RowItem.Post ->
                            routing.goToPostDetails(
                                    it.item.id,
                                    getListRowItemsIds(it.row.id).toIntArray()
                            )

                        is RowItem.Film ->
                            routing.goToFilmDetails(
                                    it.item.url
                            )

                        is RowItem.Reward -> {
                            // A signed-in user gets every item of a list row, cast to rewards. For
                            // a single row only the clicked item is passed. A signed-out user sees
                            // the sign-in dialog instead.
                            if (interactor.isUserLoggedIn()) {

                                val rewards =
                                        when (it.row) {
                                            is Row.List ->
                                                (it.row as Row.List).items as List<RowItem.Reward>
                                            else -> listOf(it.item)
                                        }

                                routing.goToRewardDetails(
                                    it.item.id,
                                    rewards
                                )
                            } else {
                                view?.showGoToRewardsDialog(
                                    getString.invoke(R.string.prize_sign_in_dialog_title),
                                    getString.invoke(R.string.prize_sign_in_dialog_body)
                                )
                            }

                        }

                        is RowItem.Competition -> {
                            // Same rule as rewards, with the competition strings for the
                            // signed-out dialog.
                            if (interactor.isUserLoggedIn()) {

                                val competitions =
                                        when (it.row) {
                                            is Row.List ->
                                                (it.row as Row.List).items as List<RowItem.Competition>
                                            else -> listOf(it.item)
                                        }

                                routing.goToCompetitionDetails(
                                    it.item.id,
                                    competitions
                                )
                            } else {
                                view?.showGoToRewardsDialog(
                                    getString.invoke(R.string.competition_sign_in_dialog_title),
                                    getString.invoke(R.string.competition_sign_in_dialog_body)
                                )
                            }

                        }

                        // Opens the follow-shops list for the row the call to action was appended
                        // to.
                        RowItem.CallToAction ->
                            routing.goToFollowShopsList(
                                    it.row.id,
                                    it.row.title,
                                    it.row.rowType
                            )
                        RowItem.Unknown -> Unit
                        else -> Unit
                    }
                }
    }

    /**
     * Gets the ids of the row items in the currently displayed rows for the specified [rowId].
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun getListRowItemsIds(rowId: Int): List<Int> =
            displayedRows.filterIsInstance<Row.List>()
                    .firstOrNull { it.id == rowId }
                    ?.items
                    ?.map { it.id }
                    ?.filter { it != -1 }
                    .orEmpty()

    /**
     * Navigate to the see all event for the specified view.
     */
    private fun seeAllClicked(upstream: Observable<UiEvent>): Disposable {
        // The click is logged on the io scheduler before the switch to the main thread. The
        // sign-in checks and navigation then run on the main thread.
        return upstream
                .ofType(RowsUiEvent.SeeAllClicked::class.java)
                .subscribeOn(Schedulers.io())
                .doOnNext {
                    interactor.logSeeAllClicked(it.row)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSafe {
                    // rewards and competitions rows can't be opened without the user being signed in
                    if (!interactor.isUserLoggedIn() &&
                        (it.row.rowType == RowType.REWARDS || it.row.rowType == RowType.REWARD_CATEGORY)
                    ) {
                        view?.showGoToRewardsDialog(
                            getString.invoke(R.string.prize_sign_in_dialog_title),
                            getString.invoke(R.string.prize_sign_in_dialog_body)
                        )
                    } else if (!interactor.isUserLoggedIn() &&
                            it.row.rowType == RowType.COMPETITIONS) {

                        view?.showGoToRewardsDialog(
                                getString.invoke(R.string.competition_sign_in_dialog_title),
                                getString.invoke(R.string.competition_sign_in_dialog_body))
                    } else {
                        routing.goToSinglesList(
                                it.row.seeAllUrl,
                                it.row.seeAllExtra,
                                it.row.title,
                                it.row.rowType
                        )
                    }
                }
    }

    /**
     * Replaces the contents while keeping the same list instance.
     */
    private fun setValues(list: MutableList<Row>, values: List<Row>) {
        list.clear()
        list.addAll(values)
    }

    /**
     * Shows the rows unless they are already displayed.
     * @param showInitialSpinner - true if this was called from the [handleInitialData] Single
     * just before calling [finishUpdatingRows]
     * @param showNewLoadMessage - passed on to the [RowsState.DataLoadedState]
     */
    private fun showRows(rows: List<Row>, showInitialSpinner: Boolean, showNewLoadMessage: Boolean ) {
        // A first-stage update is skipped once anything is displayed, which keeps expired rows
        // already shown from being replaced by a layout without content. Any update equal, element
        // by element, to the current rows is also skipped.
        if ((showInitialSpinner && displayedRows.isNotEmpty()) || rows == displayedRows) {
            return
        }
        // The state is stored before the view is updated, so a click arriving right after already
        // sees these rows.
        setValues(displayedRows, rows)
        view?.setState(RowsState.DataLoadedState(rows, showNewLoadMessage))
        view?.showInitialLoadingSpinner(false)
    }

    /**
     * Get the initial and then final data for the rows.
     */
    private fun startUpdatingRows(): Single<List<Row>> =
            when (val initialDataFromCache = interactor.getInitialDataFromCache(dataUrlBundle)) {
                is CacheData.Fresh -> {
                    // The fresh layout skips the web request and goes straight to the filtering,
                    // showing and content stages.
                    Single.just(initialDataFromCache.data)
                            .compose(handleInitialData(false))
                }
                is CacheData.Expired -> {
                    // This runs when startUpdatingRows is called, before the returned Single is
                    // subscribed. Cached content is combined and shown only when the list cache is
                    // also Expired. If it is Fresh or NoData, nothing is shown here.
                    val expiredData = filterInvalidRows(initialDataFromCache.data)
                    // show the user expired data until the data is refreshed
                    interactor.getListRowsDataFromCache(dataUrlBundle)
                            .takeIf { it is CacheData.Expired }
                            ?.let { cachedListRows ->
                                val list = filterInvalidRows((cachedListRows as CacheData.Expired).data)
                                (list as List<Row.List>).addCallToActionToPostsIfNeeded()
                                showRows(
                                    combineInitialAndFinal(expiredData, list as List<Row.List>),
                                    false,
                                    false
                                )
                            }

                    // The layout is still refreshed from the web and cached. The later showRows
                    // calls replace the expired rows only when the result differs.
                    interactor.getInitialDataFromWeb(dataUrlBundle)
                            .doOnSuccess { interactor.cacheInitialData(it, dataUrlBundle) }
                            .compose(handleInitialData(false))
                }
                is CacheData.NoData -> {
                    // The spinner is shown only when there is nothing to display yet. showRows
                    // hides it once rows are shown.
                    view?.showInitialLoadingSpinner(true)
                    interactor.getInitialDataFromWeb(dataUrlBundle)
                            .observeOn(Schedulers.io())
                            .doOnSuccess { interactor.cacheInitialData(it, dataUrlBundle) }
                            .compose(handleInitialData(true))
                }
            }

    /**
     * Retry the process to get the data and display it.
     */
    private fun tryAgainClicked(upstream: Observable<UiEvent>): Disposable {
        // Old toasts are cleared before retrying. switchMapCompletable replaces any load still in
        // progress.
        return upstream.ofType(RowsUiEvent.TryAgainClicked::class.java)
                .doOnNext {
                    view?.setState(RowsState.ClearToasts)
                }
                .switchMapCompletable { handleLongLoadingAndRetry() }
                .subscribeSafe()
    }

    override fun attachView(view: RowsContract.View?) {
        super.attachView(view)
        // The interactor is passed as the events logger for visibility tracking, together with the
        // screen this presenter serves.
        view?.let {
            it.initVisibilityLogger(interactor, screen)
        }
        // Nothing is subscribed if there is no view or it exposes no event stream. Each
        // subscription is handed to the base presenter through addSubscription.
        view?.uiEvents?.let { upstream ->

            val disposables =
                    listOf(
                            onResumeCalled(upstream),
                            tryAgainClicked(upstream),
                            seeAllClicked(upstream),
                            rowItemClicked(upstream),
                            routeToPrizes(upstream)

                    )
            disposables.forEach { addSubscription(it) }
        }
    }

    override fun createInteractor(): RowsContract.Interactor = RowsContract.Module.interactor()

    override fun createRouting(): RowsContract.Routing = RowsContract.Module.routing()

    /**
     * Forwards to visibilityLogger with the same receiver. The with block is needed to call
     * visibilityLogger's own member extension.
     */
    override fun HomeTabVisibilityEventsSource.initVisibilityLogger(
            eventLogger: RowsVisibilityEventsLogger,
            screenEnum: AnalyticsEvent.ScreenEnum
    ) {
        with(visibilityLogger) {
            this@initVisibilityLogger.initVisibilityLogger(eventLogger, screenEnum)
        }
    }

    /**
     * Delegates to the RowsFilter object held in rowsFilter.
     */
    override fun filterInvalidRows(unfilteredRows: List<Row>): List<Row> =
            rowsFilter.filterInvalidRows(unfilteredRows)
}
