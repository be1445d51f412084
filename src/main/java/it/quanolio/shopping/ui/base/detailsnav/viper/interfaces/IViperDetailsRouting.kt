/*
 * Declares the routing contract for a details screen: Moviper context attach and detach, access to
 * the related Context, which may be null, and closing the view.
 */
package it.quanolio.shopping.ui.base.detailsnav.viper.interfaces

import android.content.Context

import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting

import com.mateuszkoslacz.moviper.iface.view.ContextHolder

interface IViperDetailsRouting<RelatedContext : Context> : ViperRxRouting<RelatedContext> {

    override fun attach(params: ContextHolder)
    override fun detach(isFinishing: Boolean)

    override fun getRelatedContext(): RelatedContext?

    override fun isContextAttached(): Boolean
    fun closeView()
}
