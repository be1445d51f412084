package it.quanolio.shopping.ui.base

import android.content.Context
import android.os.Bundle

import io.reactivex.p_2
import io.realm.g0_2

import p5.b

interface RxViewHolder<DataObjectType : g0_2> : b {

    override fun getContext(): Context

    /**
     * Holders carry no arguments; reading args throws UnsupportedOperationException unless
     * overridden.
     */
    val args: Bundle
        get() = throw UnsupportedOperationException()

    val newDataObjectBound: p_2<DataObjectType>

    //for RecyclerViews parent Activity onDestroy callback
    val parentOnDestroy: p_2<Context>

    /**
     * Emit the holder's context each time its view attaches to or detaches from the window.
     */
    val attachedToWindow: p_2<Context>
    val detachedFromWindow: p_2<Context>

    fun bindData(dataObject: DataObjectType)

    fun viewAttachedToWindow()
    fun viewDetachedFromWindow()
}
