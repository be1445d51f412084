/*
 * Turns an update state and a string resource into toast data and passes it to the host activity's
 * toast manager. showUpdateToast first resolves the message text. It then picks one of three
 * private builders by UpdateToastType: UPDATING gives a loading toast made infinite, SUCCESS a
 * check icon on the toast_success colour, and ERROR an error icon on red. The builders only return
 * QuanolioToastData and display nothing. Display happens after the activity check, which throws
 * IllegalArgumentException when the host is not a QuanolioToastActivity, so the message resource
 * is resolved before that throw.
 */
package it.quanolio.shopping.ui.more.settings

import androidx.annotation.StringRes

import com.hannesdorfmann.mosby.mvp.MvpView

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.QuanolioToastActivity
import it.quanolio.shopping.util.widgets.emplatetoast.QuanolioToastData

import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment

/**
 * Base for screens that show update toasts. The host activity must be an QuanolioToastActivity, or
 * showUpdateToast throws.
 */
abstract class ToastViperFragment<ViewType : MvpView> : ViperAiPassiveFragment<ViewType>(), UpdateToastView {

    private fun showUpdateErrorToast(message: String) = QuanolioToastData.ToastDataBuilder()
            .setMessage(message)
            .setIcon(R.drawable.error_toast)
            .setLeftBackgroundColor(R.color.red)
            .build()

    private fun showUpdateSuccessToast(message: String) = QuanolioToastData.ToastDataBuilder()
            .setMessage(message)
            .setIcon(R.drawable.checkin_no_circle)
            .setLeftBackgroundColor(R.color.toast_success)
            .build()

    private fun showUpdatingToast(message: String) = QuanolioToastData.ToastDataBuilder()
            .setMessage(message)
            .setLoading(true)
            .makeInfinite()
            .setLeftBackgroundColor(R.color.toast_loading)
            .build()

    override fun showUpdateToast(type: UpdateToastType,
                                 @StringRes messageRes: Int) {
        // The when has no else branch, so as an expression it must cover every UpdateToastType
        // value, and a new value needs its own branch here.
        val toastData = when (type) {
            UpdateToastType.UPDATING -> {
                val message = getString(messageRes)
                showUpdatingToast(message)
            }
            UpdateToastType.SUCCESS -> {
                val message = getString(messageRes)
                showUpdateSuccessToast(message)
            }
            UpdateToastType.ERROR -> {
                val message = getString(messageRes)
                showUpdateErrorToast(message)
            }
        }
        if (activity is QuanolioToastActivity) {
            (activity as QuanolioToastActivity).quanolioToastManager.show(toastData)
        } else {
            throw IllegalArgumentException(
                    "Parent activity is not an instance of QuanolioToastActivity.")
        }
    }
}
