/*
 * Wraps an outcome as either a typed success value or a Throwable.
 */
package it.quanolio.shopping.ui.splash

sealed class Response {

    data class Success<T>(val response: T) : Response()

    data class Error(val error: Throwable) : Response()
}
