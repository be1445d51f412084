package it.quanolio.shopping.ui.more.settings

import androidx.annotation.StringRes

/**
 * A view that shows the toasts of a profile update.
 */
interface UpdateToastView {
    fun showUpdateToast(type: UpdateToastType, @StringRes messageRes: Int)
}
