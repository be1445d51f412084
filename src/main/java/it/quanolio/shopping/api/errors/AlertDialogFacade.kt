/*
 * Turns failed network calls into alert dialogs that have a single OK button. Every public method
 * ends in the four-argument showAlert, which builds and shows the dialog. The shorter overloads
 * supply a listener that only dismisses it. The two SMS overloads apply the same status and body
 * rules, one reading from a Retrofit Response and the other from an HttpException, and show the
 * chosen message under a fixed SMS-error title.
 */
package it.quanolio.shopping.api.errors

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import it.quanolio.androidsdk.models.auth.VerifyRequestResponse
import it.quanolio.shopping.R
import java.nio.charset.Charset
import retrofit2.HttpException
import retrofit2.Response

object AlertDialogFacade {
    fun showInternetErrorAlert(context: Context) {
        showAlert(
            context = context,
            title = context.getString(R.string.error_occurred),
            message = context.getString(R.string.error_connection_try_again)
        )
    }

    fun showAlert(context: Context, title: String, message: String) {
        // Default OK action: close the dialog; the which argument is ignored.
        val listener = DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
        }

        showAlert(context, title, message, listener)
    }

    fun showAlert(context: Context, title: String, message: String, listener: DialogInterface.OnClickListener) {
        // The dialog is shown at once, and the listener is bound to the positive OK button.
        AlertDialog.Builder(context).setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.ok, listener).show()
    }

    fun showSmsSendingErrorAlert(context: Activity, response: Response<VerifyRequestResponse>) {
        val onFailureTitle = context.getString(R.string.error_sending_sms)
        val onFailureMessage: String

        val errorBody = response.errorBody()
        // Only a 422 that has a body gets its content inspected. A 422 with no body falls through
        // to the else branch and gets the generic message.
        if (response.code() == 422 && errorBody != null) {
            onFailureMessage = try {
                // The whole body is read as UTF-8 text. An OkHttp body can be consumed only once,
                // and any read error lands in the catch below.
                val errorMessage: String = String(errorBody.bytes(), Charset.forName("UTF-8"))
                // The substring checks run in order, so a body containing both already_in_use and
                // invalid gives the in-use message.
                if (errorMessage.contains("already_in_use"))
                    context.getString(R.string.error_phone_number_in_use)
                else if (errorMessage.contains("invalid") || errorMessage.contains("validation.phone"))
                    context.getString(R.string.error_phone_number_invalid)
                else context.getString(R.string.error_unknown_try_again)
            } catch (e: Exception) {
                e.printStackTrace()
                context.getString(R.string.error_unknown_try_again)
            }

        } else if (response.code() == 429) {
            onFailureMessage = context.getString(R.string.error_sms_too_many_requests)
        } else if (response.code() >= 500) {
            onFailureMessage = context.getString(R.string.error_sms_server)
        } else {
            onFailureMessage = context.getString(R.string.error_unknown_try_again)
        }

        showAlert(context, onFailureTitle, onFailureMessage)
    }

    fun showSmsSendingErrorAlert(context: Activity, httpException: HttpException) {
        val onFailureTitle = context.getString(R.string.error_sending_sms)
        val onFailureMessage: String

        // The same rules as above apply, but a null response here skips the 422 branch.
        val errorBody = httpException.response()?.errorBody()
        if (httpException.code() == 422 && errorBody != null) {
            onFailureMessage = try {
                val errorMessage: String = String(errorBody.bytes(), Charset.forName("UTF-8"))
                if (errorMessage.contains("already_in_use"))
                    context.getString(R.string.error_phone_number_in_use)
                else if (errorMessage.contains("invalid") || errorMessage.contains("validation.phone"))
                    context.getString(R.string.error_phone_number_invalid)
                else context.getString(R.string.error_unknown_try_again)
            } catch (e: Exception) {
                e.printStackTrace()
                context.getString(R.string.error_unknown_try_again)
            }

        } else if (httpException.code() == 429) {
            onFailureMessage = context.getString(R.string.error_sms_too_many_requests)
        } else if (httpException.code() >= 500) {
            onFailureMessage = context.getString(R.string.error_sms_server)
        } else {
            onFailureMessage = context.getString(R.string.error_unknown_try_again)
        }

        showAlert(context, onFailureTitle, onFailureMessage)
    }
}
