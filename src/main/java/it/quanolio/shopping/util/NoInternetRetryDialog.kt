package it.quanolio.shopping.util

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import it.quanolio.shopping.R

/**
 * Tells that the connection failed, as soon as it is built. "OK" runs onDismiss, "Try again" runs
 * onRetry (only shown when given). Nothing is shown without an activity, or once it is finishing.
 */
class NoInternetRetryDialog(
    activity: Activity?,
    onDismiss: DialogInterface.OnClickListener?,
    onRetry: DialogInterface.OnClickListener?
) {
    init {
        if (activity != null && !activity.isFinishing) {
            AlertDialog.Builder(activity)
                .setTitle(R.string.error)
                .setMessage(R.string.error_connection_try_again)
                .setCancelable(false)
                .setNegativeButton(R.string.ok, onDismiss)
                .apply { if (onRetry != null) setPositiveButton(R.string.try_again, onRetry) }
                .show()
        }
    }
}
