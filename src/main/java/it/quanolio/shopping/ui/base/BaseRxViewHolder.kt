package it.quanolio.shopping.ui.base

import android.app.Activity
import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import b7.b

import io.realm.g0_2

abstract class BaseRxViewHolder<DataObjectType : g0_2>
(itemView: View, override val parentOnDestroy: b<Context>) : RecyclerView.ViewHolder(itemView), RxViewHolder<DataObjectType> {

    override val newDataObjectBound: b<DataObjectType> = b.e()
    override val attachedToWindow: b<Context> = b.e()
    override val detachedFromWindow: b<Context> = b.e()

    /**
     * Emits on every bind, so subscribers see each new object when the holder is reused.
     */
    override fun bindData(dataObject: DataObjectType) {
        newDataObjectBound.onNext(dataObject)
    }

    override fun viewAttachedToWindow() {
        attachedToWindow.onNext(getContext())
    }

    override fun viewDetachedFromWindow() {
        detachedFromWindow.onNext(getContext())
    }

    /**
     * Throws ClassCastException unless the item view was inflated with an Activity context.
     */
    override fun getContext(): Activity {
        return itemView.context as Activity
    }
}
