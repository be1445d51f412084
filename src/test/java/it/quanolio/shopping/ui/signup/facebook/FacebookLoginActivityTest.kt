/*
 * Drives the Facebook sign-in path against the local backend. A Facebook login result goes into
 * FacebookLoginActivity, which routes on to SignInSignUpActivity. The test types a phone number
 * and an SMS code, checks the route to DemographicsActivity, then signs in with Facebook a second
 * time. setUp and tearDown give each test a fresh backend and app. The second sign-in depends on
 * the phone saved by the first, so the two halves must stay in this order.
 */
package it.quanolio.shopping.ui.signup.facebook

import android.view.View
import android.widget.EditText

import androidx.viewpager.widget.ViewPager

import com.facebook.AccessToken
import com.facebook.login.LoginResult

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.ui.demographics.view.activity.DemographicsActivity
import it.quanolio.shopping.ui.signup.holder.SignInSignUpActivity
import it.quanolio.shopping.ui.splash.nextScreen
import it.quanolio.shopping.ui.splash.open
import it.quanolio.shopping.ui.splash.startBackendAndFreshApp
import it.quanolio.shopping.ui.splash.startTheApp
import it.quanolio.shopping.ui.splash.stopBackendAndApp
import it.quanolio.shopping.ui.splash.waitUntil

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class FacebookLoginActivityTest {

    @Before
    fun setUp() = startBackendAndFreshApp()

    @After
    fun tearDown() = stopBackendAndApp()

    /** Facebook's login screen is not rebuilt: its answer comes the way the SDK hands it in, a token with the e-mail permission. */
    private fun facebookSignIn(): SignInSignUpActivity {
        val facebook = Robolectric.buildActivity(FacebookLoginActivity::class.java).setup().get()
        // The token carries the app's own Facebook app id and the "email" permission; the other
        // constructor arguments are left null.
        val token = AccessToken("fb-token-1", facebook.getString(R.string.facebook_app_id), "fb-user-1", listOf("email"), null, null, null, null, null, null)
        facebook.onSuccess(LoginResult(token, null, setOf("email"), emptySet()))
        // The intent FacebookLoginActivity starts once it finishes is opened as the next screen.
        return open(facebook.nextScreen())
    }

    @Test
    fun signingInWithFacebookAsksForThePhoneThenTheSmsCodeAndAfterwardsOnlyForTheCode() {
        // Boots the splash screen first, so the anonymous guest and the mall are stored before the
        // Facebook screen opens; the route it returns is not used.
        startTheApp()
        val signIn = facebookSignIn()
        assertEquals("Facebook", signIn.intent.getStringExtra("coming_from"))
        // The default is true, so this fails both when the extra is absent and when it is true.
        assertFalse(signIn.intent.getBooleanExtra("has_number", true))
        signIn.findViewById<EditText>(R.id.et_phone_number).setText("207654321")
        signIn.findViewById<View>(R.id.next).performClick()
        // waitUntil gives up silently after 5 s, so a page that never changes shows up only in the
        // steps that follow.
        waitUntil { signIn.findViewById<ViewPager>(R.id.pager).currentItem == 1 }
        signIn.findViewById<EditText>(R.id.et_code_number).setText("1337")
        signIn.findViewById<View>(R.id.next).performClick()
        // nextScreen waits until the sign-in screen finishes and then reads the intent it started.
        assertEquals(DemographicsActivity::class.java.name, signIn.nextScreen().component!!.className)
        assertTrue(AuthFacade.isLoggedIn())

        // The backend now knows the phone of this Facebook account: the next sign-in goes straight to the code.
        val again = facebookSignIn()
        // The default is false, so this passes only if the extra is present and true.
        assertTrue(again.intent.getBooleanExtra("has_number", false))
        // These are the last four digits of "207654321", the number typed in the first half.
        assertEquals("4321", again.intent.getStringExtra("lastDigits"))
        // The pager holds a single page here, instead of the phone page followed by the code page.
        assertEquals(1, again.findViewById<ViewPager>(R.id.pager).adapter!!.count)
    }
}
