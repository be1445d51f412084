/*
 * Wraps any failure as a ParkingError and sorts it into one of three types, each carrying the
 * string resource shown to the user. Only a retrofit HttpException is inspected, by its status
 * code and the text of its error message.
 */
package it.quanolio.shopping.ui.more.parking

import androidx.annotation.StringRes
import it.quanolio.shopping.R
import it.quanolio.shopping.util.exceptions.getErrorMessageOnce
import retrofit2.HttpException
import java.net.HttpURLConnection.HTTP_BAD_GATEWAY
import java.net.HttpURLConnection.HTTP_FORBIDDEN
import java.net.HttpURLConnection.HTTP_UNAUTHORIZED

class ParkingError(throwable: Throwable) : Throwable(throwable) {

    /**
     * Stays QUANOLIO for non-HTTP failures and for any status code other than 502, 401 or 403.
     */
    var errorType = Type.QUANOLIO

    init {
        if (throwable is HttpException) {
            // The message is fetched once before the status switch, so both branches test the same
            // text.
            val errorMessage = getErrorMessageOnce(throwable)
            when (throwable.code()) {
                HTTP_BAD_GATEWAY -> {
                    // A 502 whose message contains "PARKING" is put down to the parking provider,
                    // while a 502 without it stays QUANOLIO.
                    if (errorMessage.contains("PARKING")) {
                        errorType = Type.THIRD_PARTY
                    } else {
                        errorType = Type.QUANOLIO
                    }
                }
                HTTP_UNAUTHORIZED, HTTP_FORBIDDEN -> {
                    errorType = when {
                        // A 401 or 403 that mentions "PARKING" becomes THIRD_PARTY_USER_DELETED,
                        // and any other 401 or 403 stays QUANOLIO.
                        errorMessage.contains("PARKING") -> Type.THIRD_PARTY_USER_DELETED
                        else -> Type.QUANOLIO
                    }
                }
            }
        }
    }

    /**
     * THIRD_PARTY and THIRD_PARTY_USER_DELETED share one message, so only code that checks the
     * type itself can tell them apart.
     */
    enum class Type(@StringRes val errorMessageRes: Int) {
        QUANOLIO(R.string.error_server_try_again), THIRD_PARTY(R.string.error_parking_try_again),
        THIRD_PARTY_USER_DELETED(R.string.error_parking_try_again)
    }

}
