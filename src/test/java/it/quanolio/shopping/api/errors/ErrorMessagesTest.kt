/*
 * Checks which string resource a failure maps to in two places: the SMS-sending alert shown by
 * AlertDialogFacade and the errorMessageRes of PhoneActivationError. HTTP failures are Retrofit
 * HttpExceptions wrapping an error response with a JSON body, so the mapping can use both the
 * status and the body's message. Each case pairs an error with the expected resource, and a loop
 * checks them in turn.
 */
package it.quanolio.shopping.api.errors

import android.app.Activity
import android.app.Application

import it.quanolio.shopping.R

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

import retrofit2.HttpException
import retrofit2.Response

import java.net.UnknownHostException

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ErrorMessagesTest {

    /**
     * The default body is an empty JSON object, for cases decided by the status code alone.
     */
    private fun httpError(code: Int, body: String = "{}") =
        HttpException(Response.error<Any>(code, body.toResponseBody("application/json".toMediaType())))

    @Test
    fun aFailedSmsRequestShowsTheMessageForItsCause() {
        // A real activity is built under Robolectric to host the alerts; getLatestAlertDialog then
        // gives the dialog opened in the current pass of the loop.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // For 422 the body decides: an already-in-use message maps to the in-use text, the phone
        // validation or generic invalid-data message to invalid, and any other message to the
        // unknown error. 429 and 503 have their own texts, and 404 falls back to unknown.
        val cases = listOf(
            httpError(422, """{"message":"validation.phone.already_in_use"}""") to R.string.error_phone_number_in_use,
            httpError(422, """{"message":"validation.phone","errors":{"phone":["validation.phone"]}}""") to R.string.error_phone_number_invalid,
            httpError(422, """{"message":"The given data was invalid."}""") to R.string.error_phone_number_invalid,
            httpError(422, """{"message":"A phone number is required."}""") to R.string.error_unknown_try_again,
            httpError(429) to R.string.error_sms_too_many_requests,
            httpError(503) to R.string.error_sms_server,
            httpError(404) to R.string.error_unknown_try_again
        )
        for ((error, message) in cases) {
            AlertDialogFacade.showSmsSendingErrorAlert(activity, error)
            val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
            // Every case shares the same title; only the message varies.
            assertEquals(activity.getString(R.string.error_sending_sms), dialog.title)
            assertEquals(activity.getString(message), dialog.message)
        }
    }

    @Test
    fun aFailedPhoneActivationNamesItsCause() {
        // 500 and 599 both give the server text; 403 and any exception type not listed fall back
        // to unknown, and an unknown host maps to the connection text.
        val cases = listOf(
            httpError(422) to R.string.error_missing_sms_code,
            httpError(401) to R.string.error_wrong_sms_code,
            httpError(500) to R.string.error_server_sms_code,
            httpError(599) to R.string.error_server_sms_code,
            httpError(403) to R.string.error_unknown_try_again,
            UnknownHostException("127.0.0.1") to R.string.error_connection_try_again,
            IllegalStateException() to R.string.error_unknown_try_again
        )
        // Resource ids are compared directly, so no activity or dialog is needed here.
        for ((error, message) in cases) assertEquals(message, PhoneActivationError(error).errorMessageRes)
    }
}
