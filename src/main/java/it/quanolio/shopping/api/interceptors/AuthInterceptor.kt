/*
 * Adds the stored session as a Bearer token. The session is read again on every call, so sign-in
 * and sign-out affect the very next request.
 */
package it.quanolio.shopping.api.interceptors

import it.quanolio.shopping.auth.AuthFacade
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AuthInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val session = AuthFacade.getSession()
        val request: Request = chain.request()
        // With a null or empty session, the original request goes through unchanged and without an
        // Authorization header.
        if (!session.isNullOrEmpty()) {
            val requestBuilder: Request.Builder = request.newBuilder()
            requestBuilder.url(request.url)
                .method(request.method, request.body)
            requestBuilder.header("Authorization", "Bearer $session")

            return chain.proceed(requestBuilder.build())
        }

        return chain.proceed(request)
    }
}
