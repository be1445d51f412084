package it.quanolio.shopping.ui.more

import android.preference.PreferenceManager

import io.realm.RealmConfiguration

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.auth.EmailLoginBundle
import it.quanolio.androidsdk.models.auth.VerifyRequestInput
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.util.SharedPrefs

import org.koin.java.KoinJavaComponent
import org.robolectric.RuntimeEnvironment

import java.util.UUID

/** The registered guest of the backend stand-in's seed. */
const val DEMO_EMAIL = "demo@westend.example"
const val DEMO_PASSWORD = "westend123"

/**
 * Points the app's static prefs and Realm at empty ones, so nothing an earlier test stored (a session, a guest, a
 * consent) carries over: both keep the first instance they were given for the whole test run.
 */
fun startSignedOut() {
    SharedPrefs.setPrefsMock(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()))
    QuanolioRealm.setConfiguration(RealmConfiguration.Builder().name("${UUID.randomUUID()}.realm").build())
}

/** Lets the next test's app start on its own empty prefs, not on this test's session. */
fun forgetSignIn() = SharedPrefs.setPrefsMock(null)

/**
 * Signs the seed's guest in as the e-mail sign-in does (code sent, then a session for the code) and
 * stores it as the current guest. Needs the app's Koin and the backend stand-in running.
 */
fun signInDemoGuest(): Guest {
    val api = KoinJavaComponent.get(IQuanolioApi::class.java)
    api.verifyPost(VerifyRequestInput().apply { email = DEMO_EMAIL; password = DEMO_PASSWORD }).execute()
    AuthFacade.newSession(api.loginEmail(EmailLoginBundle(DEMO_EMAIL, DEMO_PASSWORD, "1337")).blockingGet())
    val guest = api.guestsMeGet().blockingGet()
    QuanolioRealm.getRealm().executeTransaction {
        it.delete(Guest::class.java)
        it.copyToRealm(guest)
    }
    return guest
}

/** Whether the backend takes these credentials (it answers a sign-in code request only for the right ones). */
fun backendAccepts(email: String, password: String): Boolean =
    KoinJavaComponent.get(IQuanolioApi::class.java)
        .verifyPost(VerifyRequestInput().apply { this.email = email; this.password = password })
        .execute().isSuccessful
