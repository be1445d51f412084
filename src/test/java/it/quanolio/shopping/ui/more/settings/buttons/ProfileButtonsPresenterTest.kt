/*
 * Runs the profile buttons presenter against hand-written view and routing objects that record
 * each call as a short string in one shared list. A single assertion can then check both what the
 * presenter asked of the screen or navigation and in what order. The routing object is installed
 * on the contract's module before the presenter is made, and it is removed in tearDown. UI events
 * go in through the view's relay, and each send idles the main looper so the presenter's reactions
 * have run before the next event.
 */
package it.quanolio.shopping.ui.more.settings.buttons

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Looper

import com.jakewharton.rxrelay2.PublishRelay
import com.mateuszkoslacz.moviper.iface.view.ContextHolder

import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class ProfileButtonsPresenterTest {

    /**
     * Both inner classes append here, which is why they are declared inner: they need this test
     * instance's list.
     */
    private val calls = mutableListOf<String>()

    private inner class Routing : ProfileButtonsContract.Routing {
        override fun attach(attachParams: ContextHolder) {}
        override fun detach(retainInstance: Boolean) {}
        // With no related context the routing reports itself as detached; its navigation methods
        // only record strings.
        override fun getRelatedContext(): Activity? = null
        override fun isContextAttached() = false
        override fun goToChangePassword() { calls += "password screen" }
        override fun goToDataSharing() { calls += "data sharing screen" }
        override fun goToRequestArchive(orgName: String) { calls += "archive mail for $orgName" }
    }

    private inner class View : ProfileButtonsContract.View {
        override val uiEvents = PublishRelay.create<ProfileButtonsUiEvent>()
        override fun getArgs() = Bundle()
        override fun getContext(): Context = RuntimeEnvironment.getApplication()
        override fun showProfileDeleteDialog() { calls += "delete dialog" }
        override fun showProfileDeleteConfirmationDialog() { calls += "deleted" }
        override fun showRequestArchiveDialog() { calls += "archive dialog" }
        override fun showSigningOutDialog() { calls += "signing out" }
        override fun setProfileDeleteDialogButtonState(state: Boolean) { calls += "delete button $state" }
        override fun showUpdateToast(type: UpdateToastType, messageRes: Int) { calls += "toast $type" }

        fun send(event: ProfileButtonsUiEvent) {
            uiEvents.accept(event)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Before
    fun setUp() {
        startSignedOut()
        BackendServer.start()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Installed on the module before the presenter is created in the test, and nulled in
        // tearDown so no later test sees this object.
        ProfileButtonsContract.Module.routing = Routing()
    }

    @After
    fun tearDown() {
        ProfileButtonsContract.Module.routing = null
        RxJavaPlugins.reset()
        BackendServer.stop()
        stopKoin()
        forgetSignIn()
    }

    @Test
    fun theDeleteButtonIsOnlyEnabledOnceTheWholeWordIsTyped() {
        signInDemoGuest()
        val view = View()
        // The view is attached before any event is sent, because a PublishRelay drops values that
        // arrive while nothing is subscribed.
        ProfileButtonsPresenter().attachView(view)
        // The word is taken from the app's own resources, so it matches whatever string the
        // presenter compares against.
        val word = view.getContext().getString(R.string.delete)

        view.send(ProfileButtonsUiEvent.DeleteProfileClicked)
        // Sends everything but the last character, which must still leave the delete button
        // disabled.
        view.send(ProfileButtonsUiEvent.ConfirmationTextChanged(word.dropLast(1)))
        view.send(ProfileButtonsUiEvent.ConfirmationTextChanged(word))
        // Three events produce four calls: the button is set to false twice before the full word
        // turns it true. Because the whole list is compared, any routing call, toast or extra
        // dialog would also fail the test.
        assertEquals(listOf("delete dialog", "delete button false", "delete button false", "delete button true"), calls)
    }
}
