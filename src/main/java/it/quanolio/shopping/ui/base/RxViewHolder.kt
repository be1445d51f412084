/*
 * Contract that lets a view holder act as a ViperView by exposing data binding, window
 * attach/detach and parent destroy as Observables. getArgs throws UnsupportedOperationException
 * unless an implementer overrides it.
 */
package it.quanolio.shopping.ui.base

import android.content.Context
import android.os.Bundle

import io.reactivex.Observable
import io.realm.RealmObject

import com.mateuszkoslacz.moviper.iface.view.ViperView

interface RxViewHolder<DataObjectType : RealmObject> : ViperView {

    override fun getContext(): Context

    override fun getArgs(): Bundle = throw UnsupportedOperationException()

    val newDataObjectBound: Observable<DataObjectType>

    //for RecyclerViews parent Activity onDestroy callback
    val parentOnDestroy: Observable<Context>

    val attachedToWindow: Observable<Context>
    val detachedFromWindow: Observable<Context>

    fun bindData(dataObject: DataObjectType)

    fun viewAttachedToWindow()
    fun viewDetachedFromWindow()
}
