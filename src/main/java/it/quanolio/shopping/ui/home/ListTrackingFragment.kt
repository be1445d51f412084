/*
 * Fragment base that turns resume, pause and list item attach and detach calls into relays, which
 * BaseListTrackingPresenter subscribes to so it can match the start and stop of each item.
 */
package it.quanolio.shopping.ui.home

import com.jakewharton.rxrelay2.PublishRelay
import com.hannesdorfmann.mosby.mvp.MvpView

abstract class ListTrackingFragment<ViewType : MvpView, DataType : Any>
    : ViperTrackingFragment<ViewType>(), ListTrackingView<DataType> {

    override val onResume = PublishRelay.create<Int>()
    override val onPause = PublishRelay.create<Int>()
    override val objAttachedToView = PublishRelay.create<DataType>()
    override val objDetachedFromView = PublishRelay.create<DataType>()

    /**
     * Visibility means resumed, so items attached between onPause and onResume are queued by the
     * presenter rather than started.
     */
    override fun isFragmentVisible(): Boolean = isResumed

    override fun objAttachedToView(dataObj: DataType) {
        objAttachedToView.accept(dataObj)
    }

    override fun objDetachedFromView(dataObj: DataType) {
        objDetachedFromView.accept(dataObj)
    }

    override fun onResume() {
        super.onResume()
        onResume.accept(1)
    }

    override fun onPause() {
        super.onPause()
        onPause.accept(1)
    }
}
