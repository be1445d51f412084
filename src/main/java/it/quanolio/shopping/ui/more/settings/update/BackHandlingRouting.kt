/*
 * Routing contract that restates the Moviper context attach and detach methods and adds a way to
 * leave the screen.
 */
package it.quanolio.shopping.ui.more.settings.update

import android.content.Context
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder

interface BackHandlingRouting<RelatedContext : Context> : ViperRxRouting<RelatedContext> {
    override fun isContextAttached(): Boolean

    override fun getRelatedContext(): RelatedContext?

    override fun attach(attachParams: ContextHolder)

    override fun detach(retain: Boolean)

    /**
     * Called by the update presenter on discard confirmation or on back with no unsaved changes.
     */
    fun goBack()
}
