package it.quanolio.shopping.ui.base.detailsnav.viper.interfaces

import android.content.Context

import routing.MvpRouting

import attach.AttachParams

/**
 * Routing for the details screen, tied to a specific Context subtype.
 */
interface IViperDetailsRouting<RelatedContext : Context> : MvpRouting<RelatedContext> {

    override fun attach(params: AttachParams)
    override fun detach(isFinishing: Boolean)

    /**
     * Nullable, so callers must handle it being absent.
     */
    val relatedContext: RelatedContext?

    fun isContextAttached(): Boolean
    fun closeView()
}
