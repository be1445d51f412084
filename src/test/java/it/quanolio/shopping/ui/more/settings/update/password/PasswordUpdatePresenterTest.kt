/*
 * Runs the password update presenter with recording view and routing objects. Each screen or
 * navigation call becomes a short string in one list, and take() hands over and clears whatever
 * has built up since the last check. Events go in through the view's subjects with no looper
 * idling, so every expected call has to happen while the event is being pushed. The test walks one
 * session through a too-short password, a back press without a real change, a mismatched
 * repetition on save and a discarded exit.
 */
package it.quanolio.shopping.ui.more.settings.update.password

import android.content.Context
import android.os.Bundle

import com.mateuszkoslacz.moviper.iface.view.ContextHolder

import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.more.settings.UpdateToastType
import it.quanolio.shopping.ui.more.signInDemoGuest
import it.quanolio.shopping.ui.more.forgetSignIn
import it.quanolio.shopping.ui.more.startSignedOut

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class PasswordUpdatePresenterTest {

    /**
     * Shared by the inner routing and view classes, so navigation and screen calls land in one
     * ordered list.
     */
    private val calls = mutableListOf<String>()

    private inner class Routing : PasswordUpdateContract.Routing {
        override fun attach(attachParams: ContextHolder) {}
        override fun detach(retain: Boolean) {}
        override fun getRelatedContext(): Context? = null
        override fun isContextAttached() = false
        override fun goBack() { calls += "back" }
    }

    private inner class View : PasswordUpdateContract.View {
        override val uiEvents = PublishSubject.create<PasswordUiEvent>()
        override val saveClicked = PublishSubject.create<Unit>()
        override val discardChangesClicked = PublishSubject.create<Unit>()
        override val backPressed = PublishSubject.create<Unit>()
        override fun getArgs() = Bundle()
        override fun getContext(): Context = RuntimeEnvironment.getApplication()
        override fun showInputError(fieldKey: PasswordFieldKey) { calls += "error $fieldKey" }
        override fun hideInputError(fieldKey: PasswordFieldKey) { calls += "ok $fieldKey" }
        override fun clearInputFields() { calls += "cleared" }
        override fun enableSaveButton() { calls += "save on" }
        override fun disableSaveButton() { calls += "save off" }
        override fun hideKeyboard() {}
        override fun showDiscardChangesDialog() { calls += "discard?" }
        override fun showUpdateToast(type: UpdateToastType, messageRes: Int) { calls += "toast $type" }

        /**
         * type sends a value change for the field, and leave sends that field's focus loss, which
         * is when length errors are flagged.
         */
        fun type(key: PasswordFieldKey, text: String) = uiEvents.onNext(PasswordUiEvent.ValueChange(key, text))
        fun leave(key: PasswordFieldKey) = uiEvents.onNext(PasswordUiEvent.FocusChange(key, false))
    }

    @Before
    fun setUp() {
        startSignedOut()
        BackendServer.start()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Installed on the module before the presenter is created in the test, and cleared in
        // tearDown.
        PasswordUpdateContract.Module.routing = Routing()
    }

    @After
    fun tearDown() {
        PasswordUpdateContract.Module.routing = null
        RxJavaPlugins.reset()
        BackendServer.stop()
        stopKoin()
        forgetSignIn()
    }

    /**
     * Returns a copy of the calls so far and empties the list, so each assertion sees only the
     * calls since the previous take.
     */
    private fun take(): List<String> = calls.toList().also { calls.clear() }

    @Test
    fun aPasswordUnderEightCharactersOrNotTypedTwiceIsHeldBack() {
        signInDemoGuest()
        val view = View()
        PasswordUpdatePresenter().attachView(view)
        // Attaching alone disables the save button.
        assertEquals(listOf("save off"), take())

        // Seven characters are too few: flagged when the field is left; only the new password counts as a change.
        view.type(PasswordFieldKey.PASSWORD, "abcdefg")
        view.leave(PasswordFieldKey.PASSWORD)
        view.type(PasswordFieldKey.PASSWORD, "")
        view.type(PasswordFieldKey.PASSWORD_REPEAT, "whatever1")
        view.backPressed.onNext(Unit)
        // Save turns on after a seven-character password, and the error appears when the field is
        // left. Clearing the field and typing only the repetition leave save off. Back then leaves
        // with no discard question, because only the new password counts as a change.
        assertEquals(listOf("save on", "error PASSWORD", "save off", "save off", "back"), take())

        // A repetition that differs stops the save, and leaving asks first.
        view.type(PasswordFieldKey.PASSWORD, "newpass1")
        view.saveClicked.onNext(Unit)
        view.backPressed.onNext(Unit)
        view.discardChangesClicked.onNext(Unit)
        // The valid password hides its error, and save flags the repetition instead of sending
        // anything, so there is no toast and no cleared. Back asks first, and confirming the
        // discard goes back.
        assertEquals(listOf("save on", "ok PASSWORD", "error PASSWORD_REPEAT", "discard?", "back"), take())
    }
}
