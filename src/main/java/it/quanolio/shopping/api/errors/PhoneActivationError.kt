/*
 * Wraps a phone-activation failure and keeps it as the cause. It picks a string resource for the
 * user once, at construction.
 */
package it.quanolio.shopping.api.errors

import it.quanolio.shopping.R
import java.net.UnknownHostException
import retrofit2.HttpException

class PhoneActivationError(throwable: Throwable) : Throwable(throwable) {
    val errorMessageRes: Int

    init {
        var errorMessageRes: Int = R.string.error_unknown_try_again

        if (throwable is HttpException) {
            // Statuses outside 422, 401 and 500..599, such as 403, keep the generic message. So
            // does any throwable that is neither an HTTP error nor an unknown host.
            when {
                throwable.code() == 422 -> errorMessageRes = R.string.error_missing_sms_code
                throwable.code() == 401 -> errorMessageRes = R.string.error_wrong_sms_code
                throwable.code() in 500..599 -> errorMessageRes = R.string.error_server_sms_code
            }
        } else if (throwable is UnknownHostException) {
            errorMessageRes = R.string.error_connection_try_again
        }

        this.errorMessageRes = errorMessageRes
    }
}
