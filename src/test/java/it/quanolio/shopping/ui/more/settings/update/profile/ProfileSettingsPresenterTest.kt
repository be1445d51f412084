/*
 * Drives ProfileSettingsPresenter through a fake view and routing against a per-test
 * BackendServer, and checks the calls they receive. Every display call and goBack appends a
 * readable line to `calls`. take() drains that log, so each assertion sees only what happened
 * since the previous one. User input goes in as emissions on the view's subjects. After each
 * emission the main looper is idled, so presenter work posted there has run before the assertion.
 * setUp must run first: it signs out, starts the backend, puts the io scheduler on the calling
 * thread and installs the routing fake. tearDown undoes each of these.
 */
package it.quanolio.shopping.ui.more.settings.update.profile

import android.content.Context
import android.os.Bundle
import android.os.Looper

import com.mateuszkoslacz.moviper.iface.view.ContextHolder

import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.ProfileUiEvent
import it.quanolio.shopping.ui.more.DEMO_EMAIL
import it.quanolio.shopping.ui.more.DEMO_PASSWORD
import it.quanolio.shopping.ui.more.backendAccepts
import it.quanolio.shopping.ui.more.settings.UpdateToastType
import it.quanolio.shopping.ui.more.signInDemoGuest
import it.quanolio.shopping.ui.more.forgetSignIn
import it.quanolio.shopping.ui.more.startSignedOut
import it.quanolio.shopping.util.events.AnalyticsEvent

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class ProfileSettingsPresenterTest {

    /**
     * Ordered record of view and routing calls, filled by the fakes below and emptied only by
     * take().
     */
    private val calls = mutableListOf<String>()

    /**
     * Routing fake with no context attached. Only goBack is recorded, as "back", which lets a test
     * see when the presenter leaves the screen.
     */
    private inner class Routing : ProfileSettingsContract.Routing {
        override fun attach(attachParams: ContextHolder) {}
        override fun detach(retain: Boolean) {}
        override fun getRelatedContext(): Context? = null
        override fun isContextAttached() = false
        override fun goBack() { calls += "back" }
    }

    /**
     * View fake. Its subjects are the presenter's inputs. Hide methods and hideKeyboard record
     * nothing, so cleared errors never appear in the log and assertions list only what was shown.
     */
    private inner class View : ProfileSettingsContract.View {
        override val uiEvents = PublishSubject.create<UiEvent>()
        override val saveClicked = PublishSubject.create<Unit>()
        override val discardChangesClicked = PublishSubject.create<Unit>()
        override val backPressed = PublishSubject.create<Unit>()
        override val viewStarted = PublishSubject.create<Int>()
        override val viewStopped = PublishSubject.create<Int>()
        override val screen = AnalyticsEvent.ScreenEnum.PROFILE_SETTINGS
        override fun getArgs() = Bundle()
        override fun getContext(): Context = RuntimeEnvironment.getApplication()
        /**
         * Logs the keys in the order given, e.g. "fields name,birthday,gender,postcode,household",
         * so the assertion also checks field order.
         */
        override fun displayDynamicFields(dynamicFields: List<DynamicField>) { calls += "fields " + dynamicFields.joinToString(",") { it.key } }
        override fun setCurrentEmail(currentEmail: String) { calls += "email $currentEmail" }
        override fun showEmailError(errorMessage: String) { calls += "email error $errorMessage" }
        override fun hideEmailError() {}
        override fun showDemographicError(fieldKey: String, errorMessage: String) { calls += "$fieldKey error $errorMessage" }
        override fun hideDemographicError(fieldKey: String) {}
        override fun enableSaveButton() { calls += "save on" }
        override fun disableSaveButton() { calls += "save off" }
        override fun hideKeyboard() {}
        override fun showDiscardChangesDialog() { calls += "discard?" }
        override fun showUpdateToast(type: UpdateToastType, messageRes: Int) { calls += "toast $type" }

        /**
         * Idling right after onNext makes the presenter's main-thread reaction land in calls
         * before send returns.
         */
        fun send(event: UiEvent) {
            uiEvents.onNext(event)
            shadowOf(Looper.getMainLooper()).idle()
        }

        fun save() {
            saveClicked.onNext(Unit)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Before
    fun setUp() {
        startSignedOut()
        BackendServer.start()
        // Backend requests made on the io scheduler run synchronously on the subscribing thread.
        // RxJavaPlugins.reset() in tearDown restores the default.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Installed before any test creates a presenter, so goBack reaches this fake.
        ProfileSettingsContract.Module.routing = Routing()
    }

    @After
    fun tearDown() {
        // Cleared so the static module keeps no Routing, whose inner-class instance holds this
        // test object, after the test.
        ProfileSettingsContract.Module.routing = null
        RxJavaPlugins.reset()
        BackendServer.stop()
        stopKoin()
        forgetSignIn()
    }

    /**
     * Copies before clearing. After attach it returns three lines and leaves calls empty for the
     * next step.
     */
    private fun take(): List<String> = calls.toList().also { calls.clear() }

    private fun string(res: Int) = RuntimeEnvironment.getApplication().getString(res)

    @Test
    fun changedEmailAndDemographicsAreCheckedHereAndByTheServerBeforeTheyAreSaved() {
        signInDemoGuest()
        val view = View()
        // Attaching starts loading the guest's email and the demographic fields from the backend.
        // The idle lets that finish before the first take().
        ProfileSettingsPresenter().attachView(view)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("save off", "email $DEMO_EMAIL", "fields name,birthday,gender,postcode,household"), take())

        // Typing the stored email back is no change; a malformed one is flagged when the field is left.
        view.send(ProfileUiEvent.ValueChange.Email("demo@westend"))
        // Losing focus with the malformed address produces the email error. The value change just
        // before it already enabled save.
        view.send(ProfileUiEvent.FocusChange.Email(false, "demo@westend"))
        view.send(ProfileUiEvent.ValueChange.Email(DEMO_EMAIL))
        // Emitted without idling. Because the stored email was typed back, there is nothing to
        // discard, so the expected log shows "back" and no "discard?".
        view.backPressed.onNext(Unit)
        // Trace: "save on" for the edit, the error when focus is lost, "save off" once the stored
        // address is typed back, then "back".
        assertEquals(listOf("save on", "email error ${string(R.string.invalid_email)}", "save off", "back"), take())

        // A choice the server does not offer comes back as an error on that field, and nothing is kept.
        view.send(ProfileUiEvent.ValueChange.Demographics("gender", "7"))
        view.send(ProfileUiEvent.ValueChange.Demographics("postcode", "1123"))
        view.save()
        // Each demographic edit logs "save on". Saving disables the button and shows UPDATING. The
        // server rejects gender "7", so that field gets an error, save is enabled again, and an
        // ERROR toast follows.
        assertEquals(listOf("save on", "save on", "save off", "toast UPDATING",
            "gender error ${string(R.string.invalid_input_data)}", "save on", "toast ERROR"), take())

        // "0" is a gender the server accepts. The postcode edit from the failed save is still
        // pending and goes out with this save.
        view.send(ProfileUiEvent.ValueChange.Demographics("gender", "0"))
        view.send(ProfileUiEvent.ValueChange.Email("demo2@westend.example"))
        view.save()
        assertEquals("toast SUCCESS", take().last())
        // The backend now signs in the new address with the unchanged password.
        assertTrue(backendAccepts("demo2@westend.example", DEMO_PASSWORD))
        val stored = KoinJavaComponent.get(ConsumerApi::class.java).dynamicDemographics.blockingGet()
        // Stored values are read back through ConsumerApi. "1123" survived the earlier rejected
        // save and was sent with this one.
        assertEquals(listOf("0", "1123"), stored.filter { it.key == "gender" || it.key == "postcode" }.map { it.value })
    }
}
