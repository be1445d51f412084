package it.quanolio.shopping.ui.more.settings.update

import android.content.Context
import android.os.Bundle
import io.reactivex.p_2
import it.quanolio.shopping.ui.more.settings.UpdateToastView
import p5.BaseView

interface UpdateView : BaseView, SaveToolbarView, UpdateToastView, DiscardChangesDialogView {
    fun getArgs(): Bundle

    override fun getContext(): Context

    /**
     * The toolbar back button and the system back press both emit here, so both go through the
     * unsaved-changes check.
     */
    val backPressed: p_2<Unit>
}
