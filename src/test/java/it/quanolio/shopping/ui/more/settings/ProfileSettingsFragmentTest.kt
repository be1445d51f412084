/*
 * Drives the profile settings screens through the main activity as a signed-in guest. Each change
 * is checked on the local BackendServer and in the app's stored guest. Setup signs the demo guest
 * in before opening the More tab, so the tab already shows the signed-in entries, and each test
 * reaches its screen by tapping entries by their text. Saving goes through the activity's menu,
 * and dialogs are read with ShadowDialog. The backend is queried through Koin's api objects, or
 * through a credential check, to confirm what was stored.
 */
package it.quanolio.shopping.ui.more.settings

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.facebook.FacebookSdk

import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.more.DEMO_EMAIL
import it.quanolio.shopping.ui.more.DEMO_PASSWORD
import it.quanolio.shopping.ui.more.backendAccepts
import it.quanolio.shopping.ui.more.forgetSignIn
import it.quanolio.shopping.ui.more.signInDemoGuest
import it.quanolio.shopping.ui.more.startSignedOut

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The signed-in guest's own settings, reached from the More tab's "Profile settings" entry. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class ProfileSettingsFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Assigned in setUp. The sign-out test replaces it with a new activity after signing in again,
     * because tap, type and save all look up views or menus on this activity.
     */
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        startSignedOut()
        // On a device the Facebook SDK's own start-up provider does this before the app runs.
        FacebookSdk.setApplicationId(app.getString(R.string.facebook_app_id))
        FacebookSdk.sdkInitialize(app)
        BackendServer.start()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Sign-in needs the server running and the trampoline set, and it must come before
        // openMoreTab so the tab lists the guest's entries.
        signInDemoGuest()
        main = openMoreTab()
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        BackendServer.stop()
        stopKoin()
        forgetSignIn()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openMoreTab(): MainActivity = Robolectric.buildActivity(MainActivity::class.java,
        Intent(app, MainActivity::class.java).putExtra("SELECT_STARTING_TAB", R.id.tab_more)).setup().get().also { idle() }

    /** Taps the entry with this text in the list as the user sees it. */
    private fun tap(listId: Int, text: Int) {
        // Lays the list out 20000 px tall so every entry is a child, then clicks the first child
        // whose text equals the string. If no entry matches, first throws NoSuchElementException.
        val list = main.findViewById<RecyclerView>(listId)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        (0 until list.childCount).map(list::getChildAt)
            .first { it.findViewById<TextView>(R.id.listItemText).text == app.getString(text) }.performClick()
        idle()
    }

    private fun openProfileSettings() = tap(R.id.options_rv, R.string.profile_settings)

    private fun type(id: Int, text: String) = main.findViewById<EditText>(id).setText(text)

    private fun save() {
        // Robolectric's clickMenuItem sends the save item to the activity's options-item handling,
        // just as tapping the toolbar action would.
        shadowOf(main).clickMenuItem(R.id.menu_save)
        idle()
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Idles the main looper and sleeps 20 ms between checks for at most 5 s. It does not fail on
     * timeout, so the assertion that follows reports a missed condition.
     */
    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) { idle(); Thread.sleep(20) }
    }

    @Test
    fun editProfileSavesTheNewEmailAndDemographicsOnTheServer() {
        openProfileSettings()
        assertEquals(DEMO_EMAIL, main.findViewById<EditText>(R.id.edit_text_email).text.toString())
        val fields = main.findViewById<LinearLayout>(R.id.dynamic_linear_layout)
        // The guest's demographic fields are expected to be built as five child views.
        assertEquals(5, fields.childCount)

        type(R.id.edit_text_email, "demo2@westend.example")
        // The fourth field is the one the test later reads back under the key postcode.
        fields.getChildAt(3).findViewById<EditText>(R.id.edit_text_string).setText("1123")
        save()
        // The new address is checked by asking the server whether it takes it with the unchanged
        // password.
        assertTrue(backendAccepts("demo2@westend.example", DEMO_PASSWORD))
        assertEquals("1123", KoinJavaComponent.get(ConsumerApi::class.java).dynamicDemographics.blockingGet()
            .first { it.key == "postcode" }.value)
        assertEquals("demo2@westend.example", AuthFacade.getCurrentGuest()!!.email)
    }

    @Test
    fun changePasswordSavesANewPasswordOfEightCharactersTypedTwice() {
        openProfileSettings()
        tap(R.id.profile_settings_buttons_rv, R.string.change_your_password)
        type(R.id.edit_text_password, "newpass1")
        type(R.id.edit_text_password_repeat, "newpass1")
        save()
        assertTrue(backendAccepts(DEMO_EMAIL, "newpass1"))
        // A successful save is expected to empty the password field.
        assertEquals("", main.findViewById<EditText>(R.id.edit_text_password).text.toString())
    }

    @Test
    fun dataSharingSwitchSendsTheGuestsChoiceEachTime() {
        openProfileSettings()
        tap(R.id.profile_settings_buttons_rv, R.string.allow_third_party_title)
        val toggle = main.findViewById<SwitchCompat>(R.id.toggle)
        // Starts off, matching the signed-in guest's stored choice.
        assertFalse(toggle.isChecked)

        val api = KoinJavaComponent.get(IQuanolioApi::class.java)
        toggle.performClick()
        idle()
        // Every click is read back from the server, and the stored guest is checked too, so the
        // change must reach both.
        assertTrue(api.guestsMeGet().blockingGet().allowThirdPartyData)
        assertTrue(AuthFacade.getCurrentGuest()!!.allowThirdPartyData)
        toggle.performClick()
        idle()
        assertFalse(api.guestsMeGet().blockingGet().allowThirdPartyData)
        assertFalse(toggle.isChecked)
    }

    @Test
    fun signOutFromMoreAndDeleteProfileEndTheSessionAndTheArchiveIsAskedByMail() {
        tap(R.id.options_rv, R.string.sign_out)
        // Waits up to 5 s, because sign-out is not assumed to be finished after one idle.
        until { !AuthFacade.isLoggedIn() }
        assertFalse(AuthFacade.isLoggedIn())

        signInDemoGuest()
        // A new MainActivity is needed because the old one still shows the signed-out state, and
        // tap looks views up on main.
        main = openMoreTab()
        openProfileSettings()
        // Clears earlier intents so the next started activity is the archive mail.
        shadowOf(app).clearNextStartedActivities()
        tap(R.id.profile_settings_buttons_rv, R.string.request_archive)
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val mail = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The expected subject is the mail-subject string formatted with the app's name.
        assertEquals(app.getString(R.string.request_archive_mail_subject).format(app.getString(R.string.app_name)), mail.getStringExtra(Intent.EXTRA_SUBJECT))

        // Deleting waits until the word is typed; the confirmation's OK signs out and starts the app again.
        tap(R.id.profile_settings_buttons_rv, R.string.delete_my_profile)
        val delete = dialog()
        assertFalse(delete.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled)
        delete.findViewById<EditText>(R.id.edit_text)!!.setText(app.getString(R.string.delete))
        delete.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // After the delete, the server no longer takes the demo credentials.
        assertFalse(backendAccepts(DEMO_EMAIL, DEMO_PASSWORD))
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        until { !AuthFacade.isLoggedIn() }
        assertFalse(AuthFacade.isLoggedIn())
        // The restarted app's intent must carry got_signed_out set to true.
        assertTrue(shadowOf(app).nextStartedActivity.getBooleanExtra("got_signed_out", false))
    }
}
