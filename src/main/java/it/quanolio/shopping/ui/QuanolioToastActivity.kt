package it.quanolio.shopping.ui

import androidx.annotation.IdRes

import it.quanolio.shopping.util.widgets.emplatetoast.QuanolioToastManager

/**
 * An activity that shows the app's toasts in a container of its own layout, for itself and its
 * fragments.
 */
interface QuanolioToastActivity {
    val quanolioToastManager: QuanolioToastManager

    /**
     * Builds the toast manager on the RelativeLayout with this id.
     */
    fun setupQuanolioToastManager(@IdRes containerId: Int)

    /**
     * Id of the RelativeLayout that holds the toasts.
     */
    @IdRes
    fun getToastContainerId(): Int
}
