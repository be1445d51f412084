/*
 * Checks how HTTP codes and exceptions map through getStatus and getUIErrorMessageRes, using
 * Retrofit responses with empty bodies.
 */
package it.quanolio.shopping.util.exceptions

import it.quanolio.shopping.R
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException
import java.net.UnknownHostException

class ResponseStatusTest {

    /**
     * Retrofit's Response.error rejects codes below 400, so 2xx codes go through Response.success.
     */
    private fun response(code: Int): Response<String> =
        if (code in 200..299) Response.success(code, "") else Response.error(code, "".toResponseBody())

    @Test
    fun statusFollowsTheHttpCode() {
        // 404 has no status of its own and gives UNKNOWN; 502 gives NOT_AVAILABLE_ERROR, while 500
        // and 503 both give SERVER_ERROR.
        val statuses = listOf(200, 204, 401, 403, 404, 422, 429, 500, 502, 503).map { response(it).getStatus() }

        assertEquals(
            listOf(
                ResponseStatus.SUCCESS, ResponseStatus.SUCCESS, ResponseStatus.AUTH_ERROR,
                ResponseStatus.FORBIDDEN_ERROR, ResponseStatus.UNKNOWN, ResponseStatus.VALIDATION_ERROR,
                ResponseStatus.TOO_MANY_REQUESTS_ERROR, ResponseStatus.SERVER_ERROR,
                ResponseStatus.NOT_AVAILABLE_ERROR, ResponseStatus.SERVER_ERROR
            ),
            statuses
        )
        // Wrapping the response in an HttpException yields the same status as the bare response.
        assertEquals(ResponseStatus.NOT_AVAILABLE_ERROR, HttpException(response(502)).getStatus())
    }

    @Test
    fun messageTellsServerAndConnectionFailuresApart() {
        // Only server errors get the try-again text, and only UnknownHostException gets the
        // connection text; 422 and a plain IOException fall back to the generic message.
        assertEquals(R.string.error_server_try_again, HttpException(response(503)).getUIErrorMessageRes())
        assertEquals(R.string.error_occurred, HttpException(response(422)).getUIErrorMessageRes())
        assertEquals(R.string.error_connection_try_again, UnknownHostException().getUIErrorMessageRes())
        assertEquals(R.string.error_occurred, IOException().getUIErrorMessageRes())
    }
}
