/*
 * Sends requests through the app's OkHttp client from createOkHttpClient, with an extra
 * interceptor that records the request and answers 200 itself, so no network is used and the
 * recorded request carries the headers added before it. The test checks the fixed app headers and
 * that the Authorization header follows the session stored through AuthFacade. Koin is stopped
 * after the test so a later test can start a new context.
 */
package it.quanolio.shopping.api

import android.os.Build
import android.preference.PreferenceManager

import com.google.gson.Gson

import it.quanolio.androidsdk.models.auth.Session
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.util.SharedPrefs

import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class ApiHeadersTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    /** Sends one request through the app's client and returns it as it would leave the app. */
    private fun sentRequest(): Request {
        val context = QuanolioApplication.getAppContext()
        val baseUrl = UrlProvider(context).getBaseUrl()
        var sent: Request? = null
        // The recording interceptor answers in place of the server, and what it records is the
        // request as changed by the interceptors that run before it.
        val client = createOkHttpClient(context, baseUrl, true, listOf(Interceptor { chain ->
            sent = chain.request()
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("{}".toResponseBody()).build()
        }))
        // The response is closed at once to release its body; only the recorded request matters.
        client.newCall(Request.Builder().url(baseUrl + "v9/guests/me").build()).execute().close()
        return sent!!
    }

    @Test
    fun everyRequestCarriesTheAppHeadersAndTheStoredSession() {
        // SharedPrefs keeps the first prefs it is given for the life of the JVM; this test's app gets its own.
        SharedPrefs.setPrefsMock(PreferenceManager.getDefaultSharedPreferences(QuanolioApplication.getAppContext()))
        val signedOut = sentRequest()
        assertNull(signedOut.header("Authorization"))
        assertEquals("westend-public-key", signedOut.header("X-Api-Key"))
        assertEquals("ANDROID", signedOut.header("X-Platform"))
        assertEquals("2021.39", signedOut.header("X-App-Version-Code"))
        assertEquals("application/json", signedOut.header("Accept"))
        assertEquals("Westend/2021.39 Android ${Build.VERSION.RELEASE}", signedOut.header("User-Agent"))

        // A session with a token gives a Bearer header; the session with an empty token after it
        // gives no Authorization header at all rather than an empty bearer value.
        AuthFacade.newSession(Gson().fromJson("""{"token": "abc123"}""", Session::class.java))
        assertEquals("Bearer abc123", sentRequest().header("Authorization"))
        AuthFacade.newSession(Gson().fromJson("""{"token": ""}""", Session::class.java))
        assertNull(sentRequest().header("Authorization"))
    }
}
