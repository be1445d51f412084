/*
 * Base view holder that publishes each bound data object and each window attach or detach on its
 * own PublishSubject; subclasses react by subscribing to these. Because PublishSubject does not
 * replay, a subscriber added after an event misses it.
 */
package it.quanolio.shopping.ui.base

import android.app.Activity
import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import io.reactivex.subjects.PublishSubject

import io.realm.RealmObject

abstract class BaseRxViewHolder<DataObjectType : RealmObject>
(itemView: View, override val parentOnDestroy: PublishSubject<Context>) : RecyclerView.ViewHolder(itemView), RxViewHolder<DataObjectType> {

    override val newDataObjectBound: PublishSubject<DataObjectType> = PublishSubject.create()
    override val attachedToWindow: PublishSubject<Context> = PublishSubject.create()
    override val detachedFromWindow: PublishSubject<Context> = PublishSubject.create()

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
     * Throws ClassCastException if the item view was inflated with a context that is not an
     * Activity.
     */
    override fun getContext(): Activity {
        return itemView.context as Activity
    }
}
