/*
 * Adds fixed app and device headers to every outgoing OkHttp request before passing it on down the
 * chain. header() replaces any earlier value with the same name.
 */
package it.quanolio.shopping.api.interceptors

import android.content.Context
import android.os.Build
import android.os.LocaleList
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

@Suppress("unused")
class AppInfoInterceptor(private val context: Context) : Interceptor {

    private fun getLanguage(): String {
        // Returns every default locale as a comma-separated BCP 47 tag list in preference order,
        // for example en-US,it-IT.
        return LocaleList.getDefault().toLanguageTags()
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestBuilder = request.newBuilder()
                .method(request.method, request.body)
                .header("User-Agent", context.getString(R.string.QUANOLIO_USER_AGENT) + " " + Build.VERSION.RELEASE)
                .header("Accept", "application/json")
                .header("X-App-Version-Code", "2021.39")

        // The key is fetched from the current mall group strategy on each request.
        val xApiKey = AppStrategiesFactory.getInstance().mallGroupStrategy.getXApiKey()

        return chain.proceed(requestBuilder.header("X-Api-Key", xApiKey ?: "")
                .header("X-Device-Name", "${Build.MANUFACTURER} ${Build.MODEL}")
                .header("Accept-Language", getLanguage())
                .header("X-Platform", "ANDROID")
                .build())
    }
}
