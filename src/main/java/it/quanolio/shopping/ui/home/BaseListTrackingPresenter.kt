package it.quanolio.shopping.ui.home

import com.hannesdorfmann.mosby.mvp.MvpView
import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import it.quanolio.shopping.util.subscribeSafe
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting

/**
 * Each item moves between two sets. It sits in toStart while it waits for the screen to show, and
 * in toStop once startView has run for it.
 */
abstract class BaseListTrackingPresenter<DataType, ViewType : ListTrackingView<DataType>,
        InteractorType : ViperRxInteractor, RoutingType : ViperRxRouting<*>>
    : BaseRxPresenter<ViewType, InteractorType, RoutingType>() {

    //this two sets are used for keeping track of which element of the
    //list the user has been able to see so that calls to stop and start can be matched
    internal val toStart = LinkedHashSet<DataType>()
    internal val toStop = LinkedHashSet<DataType>()

    abstract fun startView(dataObj: DataType)
    abstract fun stopView(dataObj: DataType)

    /**
     * While the fragment is hidden, the start is put off until the next resume. Without this, a
     * hidden item would be counted as seen.
     */
    private fun handleOnAttachedToView(dataObj: DataType) {
        val viewRef = view
        viewRef?.apply {
            if (viewRef.isFragmentVisible()) {
                startView(dataObj)
                toStop += dataObj
            } else {
                toStart += dataObj
            }
        }
    }

    /**
     * An item that leaves the list while the fragment is hidden is dropped from toStart.
     */
    private fun handleOnDetachedFromView(dataObj: DataType) {
        val viewRef = view

        viewRef?.apply {
            if (viewRef.isFragmentVisible()) {
                stopView(dataObj)
                toStop -= dataObj
            } else {
                toStart -= dataObj
            }
        }
    }

    /**
     * On resume, every waiting item is started in insertion order and then marked as started.
     */
    private fun startPausedViews() {
        toStart.forEach { startView(it) }
        toStop.addAll(toStart)
        toStart.clear()
    }

    /**
     * The started items go back to toStart, so the next resume starts them again and each stop has
     * a matching start.
     */
    private fun stopStartedViews() {
        toStop.forEach { stopView(it) }
        toStart.addAll(toStop)
        toStop.clear()
    }

    /**
     * Called to open the view. We'll use superclass to set-up everything and we'll
     * subscribe to the view's lifecycle and list events.
     *
     * @param view given view to work with.
     */
    override fun attachView(view: @UnsafeVariance ViewType?) {
        super.attachView(view)
        addSubscription(
            view?.onPause?.subscribeSafe { stopStartedViews() }
        )
        addSubscription(
            view?.onResume?.subscribeSafe { startPausedViews() }
        )

        addSubscription(
            view?.objAttachedToView?.subscribeSafe { handleOnAttachedToView(it) }
        )
        addSubscription(
            view?.objDetachedFromView?.subscribeSafe { handleOnDetachedFromView(it) }
        )
    }
}
