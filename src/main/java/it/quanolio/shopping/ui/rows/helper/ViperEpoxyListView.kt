/*
 * Contract for a Moviper view that draws a list of Loadable items, emits list UI and Epoxy
 * visibility events, and shows toast or dialog feedback.
 */
package it.quanolio.shopping.ui.rows.helper

import android.content.Context
import android.os.Bundle

import androidx.annotation.NonNull

import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.rows.common.AllListUiEvents

import com.mateuszkoslacz.moviper.iface.view.ViperView

interface ViperEpoxyListView<T> : ViperView, UiEventsSource<AllListUiEvents>, EpoxyVisibilityEventsSource<T> {
    fun showItems(items : List<Loadable<T>>)
    fun showTimeOutDialogToast()
    fun showErrorDialog()
    fun showItsTakingLongerToast()
    fun hideToastAndClearQueue()
    /**
     * The context is never null here, while the args may be absent.
     */
    @NonNull
    override fun getContext(): Context
    override fun getArgs(): Bundle?
}
