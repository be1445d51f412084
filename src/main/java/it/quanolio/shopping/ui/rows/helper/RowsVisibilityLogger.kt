package it.quanolio.shopping.ui.rows.helper

import io.reactivex.disposables.CompositeDisposable

import io.reactivex.Observable

import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.rows.HomeTabViewHolderEvent
import it.quanolio.shopping.ui.rows.HomeTabVisibilityEventsSource
import it.quanolio.shopping.ui.rows.RowsVisibilityEventsLogger
import it.quanolio.shopping.util.subscribeSafe
import it.quanolio.shopping.util.events.AnalyticsEvent
import io.reactivex.schedulers.Schedulers

/**
 * This class is able to log the items that are visible by the user.
 */
class RowsVisibilityLogger : IRowsVisibilityLogger {
    private val disposablesBag = CompositeDisposable()

    private lateinit var screen : AnalyticsEvent.ScreenEnum

    /**
     * List of views that need to be started again. (They were stopped on pause)
     */
    private val toStart: MutableMap<RowItem, Row> = mutableMapOf()

    /**
     * List of views that need to be stopped. (They are visible)
     */
    private val toStop: MutableMap<RowItem, Row> = mutableMapOf()

    /**
     * Set of items that are seen as loading views. To update them in real time, that state is needed.
     *
     */
    private val visibleLoadingItems = mutableSetOf<Int>()

    /**
     * subscribe to all the events of type Visibility CHanged from the uiEvents source.
     * [uiEvents] The events source where all the item events are produced.
     * [logger] : the logger used to log all the items shown.
     */
    private fun itemVisibilityChanged(
        uiEvents : Observable<HomeTabViewHolderEvent>,
        logger : RowsVisibilityEventsLogger
    ) = uiEvents.ofType(HomeTabViewHolderEvent.VisibilityChanged::class.java)
        .subscribeOn(Schedulers.io())
        .subscribeSafe {
            // Values other than 0 and 1 are ignored. Loading placeholders have no RowItem to log,
            // so only their holder hash code is kept, for itemBound to log once data arrives.
            when (it.visibilityStateInt) {
                //started event, the view is going into the screen
                0 -> when (val item = it.item) {
                    is Loadable.Data -> viewOnScreen(item.data, it.row, logger)
                    is Loadable.LoadingObject -> visibleLoadingItems.add(it.holderHashCode)
                }

                //stopped event, the view is going out of the screen
                1 -> when (val item = it.item) {
                    is Loadable.Data -> viewOutOfScreen(item.data, it.row, logger)
                    is Loadable.LoadingObject -> visibleLoadingItems.remove(it.holderHashCode)
                }
            }

        }

    /**
     * If [HomeTabViewHolderEvent.Bound] event is received and the item is in the visibility loading
     * list, it means that we have to mark the value receiving, as seen on the screen.
     */
    private fun itemBound(
        uiEvents : Observable<HomeTabViewHolderEvent>,
        logger : RowsVisibilityEventsLogger
    ) = uiEvents.ofType(HomeTabViewHolderEvent.Bound::class.java)
        .subscribeOn(Schedulers.io())
        .subscribeSafe {
            // A holder that became visible while still loading is logged as started when its data
            // binds. Removing its hash code stops a later rebind from logging it again.
            if (it.item is Loadable.Data && visibleLoadingItems.contains(it.holderHashCode)) {
                viewOnScreen(it.item.data, it.row, logger)
                visibleLoadingItems.remove(it.holderHashCode)
            }
        }

    /**
     * subscribe to the source events and act whenever onDestroy is called. We clear all
     * the current subscriptions.
     */
    private fun onDestroyCalled(
        uiEvents : Observable<ViewLifecycleEvent>,
    ) = uiEvents.ofType(ViewLifecycleEvent.BeforeOnDestroy::class.java)
        .subscribeOn(Schedulers.io())
        .subscribeSafe {
            disposablesBag.clear()
        }

    /**
     * listen to the event onPause. We mark all the started view into the screen as "removed".
     */
    private fun onPauseCalled(
        uiEvents : Observable<ViewLifecycleEvent>,
        logger : RowsVisibilityEventsLogger
    ) = uiEvents.ofType(ViewLifecycleEvent.BeforeOnPause::class.java)
        .subscribeOn(Schedulers.io())
        .subscribeSafe {
            stopStartedViews(logger)
        }

    /**
     * listen to the event onResume. We mark all the paused views as "visible again".
     * [uiEvents] the events source of the fragment.
     * [logger] The logger where all the item show/hide are dispatched to be logged
     */
    private fun onResumeCalled(
        uiEvents : Observable<ViewLifecycleEvent>,
        logger : RowsVisibilityEventsLogger
    ) = uiEvents.ofType(ViewLifecycleEvent.AfterOnResume::class.java)
        .subscribeOn(Schedulers.io())
        .subscribeSafe {
            startPausedViews(logger)
        }

    /**
     * Populate the logger with all the views that are started.
     */
    private fun startPausedViews(logger : RowsVisibilityEventsLogger) {
        // Resume logs a start again for every item that the pause stopped, then moves them back to
        // toStop. For example, with A and B visible, a pause logs stops and moves both to toStart.
        // The resume logs starts, so toStop holds A and B and toStart is empty.
        toStart.forEach {  currentRowMap ->
            logger.logStartView(currentRowMap.key)
        }
        toStop.putAll(toStart)
        toStart.clear()
    }

    /**
     * Stop and send to the logger the event of all the stopped views.
     */
    private fun stopStartedViews(logger: RowsVisibilityEventsLogger){
        // Items stay in toStart after their stop is logged, because they are still on screen when
        // the host resumes.
        toStop.forEach{ currentRowMap ->
            logger.logStopView(screen, currentRowMap.key, currentRowMap.value)
        }
        toStart.putAll(toStop)
        toStop.clear()
    }

    /**
     * Mark the view as started.
     */
    private fun viewOnScreen(item: RowItem, row: Row, logger : RowsVisibilityEventsLogger) {
        // Keyed by item, so an item started twice keeps one entry with its latest row.
        logger.logStartView(item)
        //Visible view.
        toStop[item] = row
    }

    /**
     * Mark the view as stopped.
     * [item]  The item that the user can't see.
     * [row] The row of the [item].
     */
    private fun viewOutOfScreen(item: RowItem, row: Row, logger: RowsVisibilityEventsLogger) {
        // An item already stopped by the pause only leaves the paused map.
        if (toStart.remove(item) != null && !toStop.containsKey(item)) return
        logger.logStopView(screen, item, row)
        toStop.remove(item)
    }

    override fun HomeTabVisibilityEventsSource.initVisibilityLogger(
        eventLogger: RowsVisibilityEventsLogger,
        screenEnum: AnalyticsEvent.ScreenEnum,
    ) {
        // Set before subscribing, since stop logging reads screen and a read before the first init
        // throws.
        screen = screenEnum
        disposablesBag.clear() //if already subscribed
        // Lifecycle handlers read lifecycleEvents and item handlers read viewHolderEvents of the
        // receiver source.
        disposablesBag.addAll(
            onResumeCalled(lifecycleEvents, eventLogger),
            onPauseCalled(lifecycleEvents, eventLogger),
            itemVisibilityChanged(viewHolderEvents, eventLogger),
            itemBound(viewHolderEvents, eventLogger),
            onDestroyCalled(lifecycleEvents),
        )
    }

}
