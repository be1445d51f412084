/*
 * Turns Retrofit HTTP failures into values the app can use: the raw error body text, a
 * ResponseStatus category, and a string resource to show the user. The status table appears twice,
 * once for a Response and once for an HttpException, so both copies must change together.
 */
@file:JvmName("ExceptionsKt")

package it.quanolio.shopping.util.exceptions

import it.quanolio.shopping.R
import retrofit2.HttpException
import retrofit2.Response
import java.net.UnknownHostException

/**
 * ResponseBody.string() consumes the body, so read this at most once per exception. A missing
 * response or error body gives an empty string.
 */
val HttpException.errorMessageOnce: String
    get() = this.response()?.errorBody()?.string() ?: ""

/**
 * The same as [errorMessageOnce], as a call on the exception or with it as argument.
 */
@JvmName("errorMessageOnceOf")
fun HttpException.getErrorMessageOnce(): String = errorMessageOnce

/**
 * Without distinct JvmName values, this function and the extension above would both compile to
 * getErrorMessageOnce(HttpException) in ExceptionsKt and clash.
 */
@JvmName("errorMessageOnceFor")
fun getErrorMessageOnce(exception: HttpException): String = exception.errorMessageOnce

fun Response<*>.getStatus(): ResponseStatus {
    // when takes the first match, so 502 must stay above the 500..599 range. For example, 502
    // gives NOT_AVAILABLE_ERROR, 503 gives SERVER_ERROR and 404 gives UNKNOWN.
    return when (code()) {
        in 200..299 -> ResponseStatus.SUCCESS
        401 -> ResponseStatus.AUTH_ERROR
        403 -> ResponseStatus.FORBIDDEN_ERROR
        422 -> ResponseStatus.VALIDATION_ERROR
        429 -> ResponseStatus.TOO_MANY_REQUESTS_ERROR
        502 -> ResponseStatus.NOT_AVAILABLE_ERROR
        in 500..599 -> ResponseStatus.SERVER_ERROR
        else -> ResponseStatus.UNKNOWN
    }
}

/**
 * Only a 5xx HttpException gets the server message, and only UnknownHostException gets the
 * connection message. Any other throwable, a 4xx HttpException included, gets the generic message.
 */
fun Throwable.getUIErrorMessageRes(): Int {
    return if (this is HttpException) {
        if (this.isServerError) {
            R.string.error_server_try_again
        } else {
            R.string.error_occurred
        }
    } else {
        if (this is UnknownHostException) {
            R.string.error_connection_try_again
        } else {
            R.string.error_occurred
        }
    }
}

val HttpException.isServerError
    get() = code() in 500..599

fun HttpException.getStatus(): ResponseStatus {
    return when (this.code()) {
        in 200..299 -> ResponseStatus.SUCCESS
        401 -> ResponseStatus.AUTH_ERROR
        403 -> ResponseStatus.FORBIDDEN_ERROR
        422 -> ResponseStatus.VALIDATION_ERROR
        429 -> ResponseStatus.TOO_MANY_REQUESTS_ERROR
        502 -> ResponseStatus.NOT_AVAILABLE_ERROR
        in 500..599 -> ResponseStatus.SERVER_ERROR
        else -> ResponseStatus.UNKNOWN
    }
}
