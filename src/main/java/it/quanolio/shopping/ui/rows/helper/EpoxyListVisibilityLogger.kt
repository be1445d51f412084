/*
 * Turns Epoxy view-holder and lifecycle events into start and stop calls on an
 * IViperListEventsLogger. initVisibilityLogger subscribes five handlers to the source's two
 * streams. Visibility and bind events go through viewOnScreen and viewOutOfScreen, and pause and
 * resume move items between two sets so that views are stopped and restarted around a pause.
 */
package it.quanolio.shopping.ui.rows.helper

import androidx.annotation.VisibleForTesting

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.subscribeSafe
import timber.log.Timber

class EpoxyListVisibilityLogger<T> :
    IEpoxyListVisibilityLogger<T> {

    /**
     * Every stopView call reads this value, so it must be set by initVisibilityLogger first;
     * reading a lateinit property before that throws UninitializedPropertyAccessException.
     */
    lateinit var screen: ScreenEnum
    /**
     * Holds the five subscriptions. It is cleared on re-initialisation and on BeforeOnDestroy.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Items stopped by a pause that must be restarted on resume.
     */
    private val toStart: MutableSet<T> = mutableSetOf()
    /**
     * Items whose view has been started and not yet stopped; pause stops exactly these.
     */
    private val toStop: MutableSet<T> = mutableSetOf()
    /**
     * Holder hash codes of loading placeholders that were visible, so the data bound into the same
     * holder later can be logged.
     */
    private val visibleLoadingItems: MutableSet<Int> = mutableSetOf()

    private fun itemBound(
        uiEvents: Observable<EpoxyViewHolderEvent<Loadable<T>>>,
        logger: IViperListEventsLogger<T>
    ) = uiEvents.ofType(EpoxyViewHolderEvent.Bound::class.java)
        .subscribeOn(Schedulers.io())
        .subscribeSafe {

            // Only a bind into a holder that was recorded as showing a visible placeholder logs
            // its data; other binds wait for a visibility event. The hash is then removed so a
            // later bind of the same holder does not log again.
            if (it.item is Loadable.Data && visibleLoadingItems.contains(it.holderHashCode)) {
                viewOnScreen((it.item as Loadable.Data).data as T, logger)
                visibleLoadingItems.remove(it.holderHashCode)
            }
        }

    private fun itemVisibilityChanged(
        uiEvents: Observable<EpoxyViewHolderEvent<Loadable<T>>>,
        logger: IViperListEventsLogger<T>
    ) = uiEvents.ofType(EpoxyViewHolderEvent.VisibilityChanged::class.java)
        .subscribeOn(Schedulers.io())
        .subscribeSafe {

            when (it.visibilityStateInt) {
                // visible
                0 -> {
                    if (it.item is Loadable.Data) {
                        viewOnScreen((it.item as Loadable.Data).data as T, logger)
                    } else if (it.item is Loadable.LoadingObject) {
                        // A placeholder is not logged, only remembered, so that itemBound can log
                        // the real data when it arrives.
                        visibleLoadingItems.add(it.holderHashCode)
                    }
                }

                // not in the view anymore
                1 -> {
                    if (it.item is Loadable.Data) {
                        viewOutOfScreen((it.item as Loadable.Data).data as T, logger)
                    } else if (it.item is Loadable.LoadingObject) {
                        visibleLoadingItems.remove(it.holderHashCode)
                    }
                }
                // other visibility states are ignored
            }
        }

    private fun onDestroyCalled(uiEvents: Observable<ViewLifecycleEvent>) =
        uiEvents.ofType(ViewLifecycleEvent.BeforeOnDestroy::class.java)
            .subscribeOn(Schedulers.io())
            .subscribeSafe {
                // Clearing disposes every subscription, this one included, so no events are
                // handled until initVisibilityLogger runs again.
                compositeDisposable.clear()
            }

    private fun onPauseCalled(
        uiEvents: Observable<ViewLifecycleEvent>,
        logger: IViperListEventsLogger<T>,
        type: RowType,
        se: ScreenEnum
    ) =
        uiEvents.ofType(ViewLifecycleEvent.BeforeOnPause::class.java)
            .subscribeOn(Schedulers.io())
            .subscribeSafe {
                // Views are stopped before the screen here, and on resume the screen starts before
                // the views, so view events always fall inside a started screen.
                stopStartedViews(logger)
                logger.stopScreen(se, type)
            }

    private fun onResumeCalled(
        uiEvents: Observable<ViewLifecycleEvent>,
        logger: IViperListEventsLogger<T>,
        se: ScreenEnum
    ) = uiEvents.ofType(ViewLifecycleEvent.AfterOnResume::class.java)
        .subscribeOn(Schedulers.io())
        .subscribeSafe {
            logger.startScreen(se)
            startPausedViews(logger)
        }

    @VisibleForTesting
    internal fun startPausedViews(logger: IViperListEventsLogger<T>) {
        // Example: with toStop {A}, a pause calls stopView(A) and leaves toStart {A}, toStop {};
        // the resume then calls startView(A) and restores toStop {A}, toStart {}.
        toStart.forEach {
            logger.startView(it)
        }

        toStop.addAll(toStart)
        toStart.clear()
    }

    private fun stopStartedViews(logger: IViperListEventsLogger<T>) {
        toStop.forEach {
            logger.stopView(it, screen)
        }

        toStart.addAll(toStop)
        toStop.clear()
    }

    private fun viewOnScreen(o: T, logger: IViperListEventsLogger<T>) {
        Timber.d("Logging $o")
        logger.startView(o)
        // Because toStop is a set, an item shown twice is started twice but stored once.
        toStop.add(o)
    }

    private fun viewOutOfScreen(o: T, logger: IViperListEventsLogger<T>) {
        // An item already stopped by the pause only leaves the paused set.
        if (toStart.remove(o) && !toStop.contains(o)) return
        // An item found in neither set still reaches stopView here.
        logger.stopView(o, screen)
        toStop.remove(o)
    }


    override fun EpoxyVisibilityEventsSource<T>.initVisibilityLogger(
        eventLogger: IViperListEventsLogger<T>,
        rowType: RowType,
        screenEnum: ScreenEnum
    ) {
        // The label makes this assign the logger's own property rather than anything on the
        // extension receiver.
        this@EpoxyListVisibilityLogger.screen = screenEnum
        // Clearing first drops subscriptions from an earlier call so that handlers are not
        // doubled. clear() leaves the container usable for the new additions.
        compositeDisposable.clear()
        compositeDisposable.addAll(
            onResumeCalled(lifecycleEvents, eventLogger, screenEnum),
            onPauseCalled(
                lifecycleEvents,
                eventLogger,
                rowType,
                screenEnum
            ),
            itemVisibilityChanged(viewHolderEvents, eventLogger),
            itemBound(viewHolderEvents, eventLogger),
            onDestroyCalled(lifecycleEvents)
        )
    }
}
