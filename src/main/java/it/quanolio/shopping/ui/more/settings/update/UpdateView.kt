/*
 * Combines the save, toast and discard-dialog view contracts into the view an update presenter
 * drives, adding arguments, context and back presses.
 */
package it.quanolio.shopping.ui.more.settings.update

import android.content.Context
import android.os.Bundle
import io.reactivex.Observable
import it.quanolio.shopping.ui.more.settings.UpdateToastView
import com.mateuszkoslacz.moviper.iface.view.ViperView

interface UpdateView : ViperView, SaveToolbarView, UpdateToastView, DiscardChangesDialogView {
    override fun getArgs(): Bundle

    override fun getContext(): Context

    val backPressed: Observable<Unit>
}
