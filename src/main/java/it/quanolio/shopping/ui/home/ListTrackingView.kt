package it.quanolio.shopping.ui.home

import android.content.Context
import android.os.Bundle
import io.reactivex.Observable
import com.mateuszkoslacz.moviper.iface.view.ViperView

/**
 * isFragmentVisible decides whether an attached item is started now or held until onResume fires.
 */
interface ListTrackingView<DataType> : ViperView {
    override fun getArgs(): Bundle

    /**
     * Fires when the view receives its onPause callback.
     */
    val onPause : Observable<Int>

    /**
     * Fires when the view comes back to the user.
     */
    val onResume : Observable<Int>

    /**
     * Common stream used for notifying that a piece of data has been attached to
     * this view.
     */
    val objAttachedToView : Observable<DataType>

    /**
     * Common stream used for notifying that a piece of data has been detached from
     * this view.
     */
    val objDetachedFromView : Observable<DataType>

    /**
     * Get Android's [Context] for this view.
     */
    override fun getContext(): Context

    /**
     * Check if this fragment is visible.
     *
     * @return true if this fragment is visible to the user, false otherwise.
     */
    fun isFragmentVisible() : Boolean

    /**
     * These push one item into objAttachedToView or objDetachedFromView.
     */
    fun objAttachedToView(dataObj : DataType)
    fun objDetachedFromView(dataObj: DataType)
}
