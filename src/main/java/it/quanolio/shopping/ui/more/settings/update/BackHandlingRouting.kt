package it.quanolio.shopping.ui.more.settings.update

import android.content.Context
import o5.MvpRouting
import p5.AttachParams

interface BackHandlingRouting<RelatedContext : Context> : MvpRouting<RelatedContext> {
    val isContextAttached: Boolean

    fun getRelatedContext(): RelatedContext?

    override fun attach(attachParams: AttachParams)

    override fun detach(retain: Boolean)

    /**
     * Leaves the update screen. The presenter calls it on back when nothing changed, or after the
     * user confirms discarding.
     */
    fun goBack()
}
