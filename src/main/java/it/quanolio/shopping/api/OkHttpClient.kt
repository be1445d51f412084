/*
 * Assembles the OkHttp client used for API calls: a fixed chain of application interceptors,
 * certificate pinning for the base URL when requested, and any caller-supplied interceptors
 * appended last.
 */
package it.quanolio.shopping.api

import android.content.Context

import com.readystatesoftware.chuck.ChuckInterceptor

import it.quanolio.androidsdk.api.Certificates
import it.quanolio.shopping.api.interceptors.AppInfoInterceptor
import it.quanolio.shopping.api.interceptors.AuthInterceptor
import it.quanolio.shopping.api.interceptors.SignOutInterceptor

import okhttp3.Interceptor
import okhttp3.OkHttpClient

fun createOkHttpClient(
    context: Context,
    baseUrl: String,
    shouldPin: Boolean,
    customInterceptors: List<Interceptor>? = null
): OkHttpClient {
    // Interceptors run in the order they are added, so AuthInterceptor sees each request first and
    // custom interceptors run after SignOutInterceptor.
    return OkHttpClient.Builder().apply {
        addInterceptor(AuthInterceptor())
        addChuckInterceptor(context)
        addInterceptor(AppInfoInterceptor(context))
        addHttpLoggingInterceptor()
        addInterceptor(SignOutInterceptor())
        pinCertificates(baseUrl, shouldPin)
        customInterceptors?.forEach {
            addInterceptor(it)
        }
    }
        .build()
}

private fun OkHttpClient.Builder.addChuckInterceptor(context: Context) {
    // showNotification(false) keeps Chuck from posting its notification for each request.
    ChuckInterceptor(context).showNotification(false).also { pr ->
        addInterceptor(pr)
    }
}

private fun OkHttpClient.Builder.pinCertificates(baseUrl: String, shouldPin: Boolean) {
    if (shouldPin) {
        Certificates.pinCertificates(baseUrl, this)
    }
}

// No logging interceptor is added.
private fun OkHttpClient.Builder.addHttpLoggingInterceptor() {
}
