/*
 * Tests the e-mail sign-in and sign-up screen reached from the welcome screen, against the backend
 * started in setUp. openFromWelcome replays the user's route: app start, the welcome screen, the
 * e-mail sheet and, for sign-up, the terms dialog. The type, next and nextShowsAlert helpers wrap
 * page moves and alert checks, and each one waits on the main looper because answers arrive on
 * other threads. The tests check the screen reached, what BackendServer recorded and what the API
 * now returns.
 */
package it.quanolio.shopping.ui.signup.holder

import android.preference.PreferenceManager
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.viewpager.widget.ViewPager

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.auth.VerifyRequestInput
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.ui.appIntro.RegistrationActivity
import it.quanolio.shopping.ui.appIntro.followcategory.LogSubscriptionsRequest
import it.quanolio.shopping.ui.demographics.view.activity.DemographicsActivity
import it.quanolio.shopping.ui.more.DEMO_EMAIL
import it.quanolio.shopping.ui.more.DEMO_PASSWORD
import it.quanolio.shopping.ui.signup.WebViewForgotPassword
import it.quanolio.shopping.ui.splash.nextScreen
import it.quanolio.shopping.ui.splash.open
import it.quanolio.shopping.ui.splash.startBackendAndFreshApp
import it.quanolio.shopping.ui.splash.startTheApp
import it.quanolio.shopping.ui.splash.stopBackendAndApp
import it.quanolio.shopping.ui.splash.waitUntil

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class SignInSignUpActivityTest {

    @Before
    fun setUp() = startBackendAndFreshApp()

    @After
    fun tearDown() = stopBackendAndApp()

    /** From the app's start and its welcome screen: e-mail, then the sheet's choice (sign-up accepts the terms, sharing data). */
    private fun openFromWelcome(choice: Int): SignInSignUpActivity {
        val welcome = open<RegistrationActivity>(startTheApp())
        welcome.findViewById<View>(R.id.btn_continue_with_email).performClick()
        // choice is the id of the sheet's view to tap, R.id.tv_sign_in or R.id.tv_sign_up.
        ShadowDialog.getLatestDialog().findViewById<View>(choice).performClick()
        if (choice == R.id.tv_sign_up) {
            // The share-data switch is turned on before accepting, so the sign-up test can later
            // expect allowThirdPartyData to be true.
            ShadowDialog.getLatestDialog().findViewById<SwitchCompat>(R.id.shareDataSwitch).isChecked = true
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogButtonAccept).performClick()
        }
        // open casts to whatever class the intent names, so the declared return type holds only if
        // the welcome screen started SignInSignUpActivity.
        return open(shadowOf(welcome).nextStartedActivity)
    }

    /**
     * Sets the text directly, without key events.
     */
    private fun SignInSignUpActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Clicks next and waits for the pager to reach toPage. waitUntil ends after 5 s without
     * failing, so the assertEquals is what turns a timeout into a test failure.
     */
    private fun SignInSignUpActivity.next(toPage: Int) {
        findViewById<View>(R.id.next).performClick()
        waitUntil { findViewById<ViewPager>(R.id.pager).currentItem == toPage }
        assertEquals(toPage, findViewById<ViewPager>(R.id.pager).currentItem)
    }

    private fun SignInSignUpActivity.nextShowsAlert(message: Int) {
        findViewById<View>(R.id.next).performClick()
        val expected = getString(message)
        // The ?. chain covers both "no alert yet" and "alert without a message"; the wait ends
        // only on an exact match with the resource string.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() } == expected }
        // The alert is read again after the wait, so a timeout fails here and shows the message
        // that was actually displayed.
        assertEquals(expected, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    @Test
    fun signingInWithEmailAndTheSmsCodeStoresTheSignedInGuestTakesTheAnonymousOnesCategoriesAndAsksForTheMissingDemographics() {
        val signIn = openFromWelcome(R.id.tv_sign_in)
        // The anonymous guest of the app's start follows a shop category, as the category screen sends it.
        val anonymous = QuanolioRealm.getRealm().where(Guest::class.java).findFirst()!!.id
        // blockingGet makes sure the anonymous guest follows category "4" on the backend before
        // the sign-in starts.
        KoinJavaComponent.get<ConsumerApi>(ConsumerApi::class.java).followCategories(LogSubscriptionsRequest("4", anonymous)).blockingGet()
        signIn.type(R.id.email_login_email, DEMO_EMAIL)
        signIn.type(R.id.email_login_password, DEMO_PASSWORD)
        signIn.next(1)
        // The subtitle names the same four digits that the recorded SMS requests below report as
        // sent_to.
        assertEquals("Enter the code we sent to the number ending in 4567.",
            signIn.findViewById<TextView>(R.id.tv_code_registration_subtitle).text.toString())
        // A second code, asked for with the values typed.
        signIn.findViewById<View>(R.id.tv_send_the_code_again).performClick()
        // Two recorded requests are expected: the one sent by next(1) and the resend.
        waitUntil { BackendServer.recorded("sms").size() == 2 }
        assertEquals(listOf("4567", "4567"), BackendServer.recorded("sms").map { it.asJsonObject["sent_to"].asString })

        signIn.type(R.id.et_code_number, "1337")
        signIn.findViewById<View>(R.id.next).performClick()
        assertEquals(DemographicsActivity::class.java.name, signIn.nextScreen().component!!.className)
        // The conversion sent alongside the sign-in moves the category; nothing signs the new session out.
        waitUntil { BackendServer.recorded("guests/1/categories").size() > 0 }
        // The recorded list renders as "[4]", which is the category the anonymous guest followed
        // above.
        assertEquals("[4]", BackendServer.recorded("guests/1/categories").toString())
        assertTrue(AuthFacade.isLoggedIn())
        // single() also fails if the anonymous guest is still stored next to the signed-in one.
        assertEquals(DEMO_EMAIL, QuanolioRealm.getRealm().where(Guest::class.java).findAll().single().email)
    }

    @Test
    fun signingUpWithEmailAndANewPhoneRegistersTheGuestWithItsDataSharingChoice() {
        val signUp = openFromWelcome(R.id.tv_sign_up)
        signUp.type(R.id.email, "new@westend.example")
        signUp.type(R.id.password, "newpass123")
        signUp.type(R.id.repeat_password, "newpass123")
        signUp.next(1)

        // The demo guest's number is taken: the backend says so and the app tells it apart from a wrong number.
        signUp.type(R.id.et_phone_number, "201234567")
        // This passes only if the alert shows the phone-in-use text; any other message fails, and
        // so does a move to the next page.
        signUp.nextShowsAlert(R.string.error_phone_number_in_use)
        signUp.type(R.id.et_phone_number, "209876543")
        // Sign-up has a further page, so the code page is page 2 here, not page 1.
        signUp.next(2)
        signUp.type(R.id.et_code_number, "1337")
        signUp.findViewById<View>(R.id.next).performClick()
        assertEquals(DemographicsActivity::class.java.name, signUp.nextScreen().component!!.className)

        // The consent given with the terms reaches the backend, and the new guest's code goes to the new number.
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        // The wait ends as soon as the key is absent from the default prefs; the checks that
        // follow read the result from the backend.
        waitUntil { !prefs.contains("OPT_IN_PREF") }
        val api = KoinJavaComponent.get<IQuanolioApi>(IQuanolioApi::class.java)
        // guestsMeGet is called through the Koin-provided API, so it runs with whatever session
        // the sign-up left behind.
        val me = api.guestsMeGet().blockingGet()
        assertEquals("new@westend.example", me.email)
        assertTrue(me.allowThirdPartyData)
        // Asks for a new code with the new credentials; "6543" is the last four digits of
        // "209876543".
        val code = api.verifyPost(VerifyRequestInput().apply { email = "new@westend.example"; password = "newpass123" }).execute()
        assertEquals("6543", code.body()!!.sentTo)
    }

    @Test
    fun aSignInScreenRecreatedByARotationStillShowsItsPagesAndGoesOn() {
        val welcome = open<RegistrationActivity>(startTheApp())
        welcome.findViewById<View>(R.id.btn_continue_with_email).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sign_in).performClick()
        // recreate() destroys the screen and builds it again, as a rotation would, before the
        // pages are checked.
        val signIn = Robolectric.buildActivity(SignInSignUpActivity::class.java, shadowOf(welcome).nextStartedActivity).setup().recreate().get()
        // Sign-in has two pages, credentials then code.
        assertEquals(2, signIn.findViewById<ViewPager>(R.id.pager).adapter!!.count)
        signIn.type(R.id.email_login_email, DEMO_EMAIL)
        signIn.type(R.id.email_login_password, DEMO_PASSWORD)
        signIn.next(1)
    }

    @Test
    fun forgotPasswordOpensTheBackendsPasswordPage() {
        val signIn = openFromWelcome(R.id.tv_sign_in)
        signIn.findViewById<View>(R.id.email_forgot_password_button).performClick()
        val page = open<WebViewForgotPassword>(shadowOf(signIn).nextStartedActivity)
        // The forgot-password page loads the /password path on the local backend's address.
        assertEquals("http://127.0.0.1:8765/password", shadowOf(page.findViewById<WebView>(R.id.wvForgotPassword)).lastLoadedUrl)
    }
}
