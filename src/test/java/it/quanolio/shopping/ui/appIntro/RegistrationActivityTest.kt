/*
 * Drives the welcome screen through its four exits: sign-in, sign-up after the terms, Facebook
 * after the terms, and skip. Each exit opens a fresh RegistrationActivity from the same start
 * intent, so no exit inherits another's state. Taps go through performClick on the screen's own
 * views or on the latest dialog that ShadowDialog tracks. Where each tap leads is read from the
 * next started activity recorded by the activity's shadow. The sign-up path also checks the terms
 * text and that accepting with the data-sharing switch on stores OPT_IN_PREF in the default shared
 * preferences.
 */
package it.quanolio.shopping.ui.appIntro

import android.content.Intent
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.appIntro.followcategory.FollowCategoriesActivity
import it.quanolio.shopping.ui.signup.facebook.FacebookLoginActivity
import it.quanolio.shopping.ui.signup.holder.SignInSignUpActivity
import it.quanolio.shopping.ui.splash.open
import it.quanolio.shopping.ui.splash.startBackendAndFreshApp
import it.quanolio.shopping.ui.splash.startTheApp
import it.quanolio.shopping.ui.splash.stopBackendAndApp

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class RegistrationActivityTest {

    @Before
    fun setUp() = startBackendAndFreshApp()

    @After
    fun tearDown() = stopBackendAndApp()

    /**
     * Returns the receiver, so a tap can chain straight onto open(...).
     */
    private fun RegistrationActivity.tap(id: Int): RegistrationActivity = apply { findViewById<View>(id).performClick() }

    /**
     * Only the most recently shown dialog is searched, so each call must follow the dialog it
     * targets; an id missing there gives null and a NullPointerException.
     */
    private fun tapInDialog(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    /**
     * nextStartedActivity consumes the recorded intent, so a second call returns the next one or
     * null.
     */
    private fun RegistrationActivity.opened(): Intent = shadowOf(this).nextStartedActivity

    @Test
    fun theWelcomeScreenSignsInOrAfterTheTermsSignsUpOrGoesToFacebookOrSkipsToTheShopCategories() {
        // The one start intent is reused below; each open(...) builds a new screen from it.
        val intent = startTheApp()
        val welcome = open<RegistrationActivity>(intent)
        assertEquals(View.VISIBLE, welcome.findViewById<View>(R.id.btn_continue_with_email).visibility)
        assertEquals(View.VISIBLE, welcome.findViewById<View>(R.id.btn_continue_with_facebook).visibility)

        // Sign-in goes straight on.
        welcome.tap(R.id.btn_continue_with_email)
        tapInDialog(R.id.tv_sign_in)
        // Sign-in opens its next screen directly with config_key "signIn", with no terms dialog in
        // between.
        assertEquals("signIn", welcome.opened().getStringExtra("config_key"))

        // Sign-up first shows the terms, with the mall's age limit and support address; accepting keeps the data-sharing choice.
        val signUp = open<RegistrationActivity>(intent).tap(R.id.btn_continue_with_email)
        tapInDialog(R.id.tv_sign_up)
        // Tapping sign-up made the terms dialog the latest one, so it is captured before any other
        // dialog can replace it.
        val terms = ShadowDialog.getLatestDialog()
        val text = terms.findViewById<TextView>(R.id.dialogTextContent).text.toString()
        // Passing the text as the message shows the whole dialog text if either part is missing.
        assertTrue(text, text.contains("at least 15 years") && text.contains("support@westend.example"))
        terms.findViewById<SwitchCompat>(R.id.shareDataSwitch).isChecked = true
        tapInDialog(R.id.dialogButtonAccept)
        val opened = signUp.opened()
        assertEquals(SignInSignUpActivity::class.java.name, opened.component!!.className)
        assertEquals("signUp", opened.getStringExtra("config_key"))
        // The default of false means a missing key fails, just as an unchecked switch would.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("OPT_IN_PREF", false))

        val facebook = open<RegistrationActivity>(intent).tap(R.id.btn_continue_with_facebook)
        // Facebook also passes through the accept dialog before its login screen opens.
        tapInDialog(R.id.dialogButtonAccept)
        assertEquals(FacebookLoginActivity::class.java.name, facebook.opened().component!!.className)

        // Skip opens the category screen without any dialog.
        val skip = open<RegistrationActivity>(intent).tap(R.id.tv_registration_skip)
        assertEquals(FollowCategoriesActivity::class.java.name, skip.opened().component!!.className)
    }
}
