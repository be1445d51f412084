/*
 * Base RecyclerView adapter over a fixed list of Realm objects. It forwards binding and window
 * attach/detach callbacks to BaseRxViewHolder, which re-emits them as Rx events. parentOnDestroy
 * is a subject that subclasses can pass to their holders.
 */
package it.quanolio.shopping.ui.base

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import io.reactivex.subjects.PublishSubject

import io.realm.RealmObject

abstract class BaseRxRecyclerViewAdapter<DataType : RealmObject>(dataObjects: List<DataType>) : RecyclerView.Adapter<BaseRxViewHolder<DataType>>() {

    val dataObjects: List<DataType> = dataObjects
    val parentOnDestroy: PublishSubject<Context>

    init {
        parentOnDestroy = PublishSubject.create()
    }

    override fun getItemCount(): Int {
        // An IllegalStateException thrown while reading the size is reported as zero items, so the
        // list shows as empty instead of the exception propagating.
        return try {
            dataObjects.size
        } catch (e: IllegalStateException) {
            0
        }

    }

    override fun onBindViewHolder(holder: BaseRxViewHolder<DataType>, position: Int) {
        holder.bindData(dataObjects[position])
    }

    override fun onViewAttachedToWindow(holder: BaseRxViewHolder<DataType>) {
        super.onViewAttachedToWindow(holder)
        holder.viewAttachedToWindow()
    }

    override fun onViewDetachedFromWindow(holder: BaseRxViewHolder<DataType>) {
        super.onViewDetachedFromWindow(holder)
        holder.viewDetachedFromWindow()
    }

}
