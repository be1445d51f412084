/*
 * Runs the data sharing presenter against a view that records every state it is given. The io
 * scheduler is on a trampoline, and the main looper is idled after each event. The test checks
 * that setup shows the signed-in guest's stored choice. It then stops the local BackendServer and
 * checks that turning the switch on shows loading first and then a failure carrying the switch's
 * earlier position.
 */
package it.quanolio.shopping.ui.more.settings.update.data

import android.content.Context
import android.os.Bundle
import android.os.Looper

import com.jakewharton.rxrelay2.PublishRelay

import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.more.signInDemoGuest
import it.quanolio.shopping.ui.more.forgetSignIn
import it.quanolio.shopping.ui.more.startSignedOut

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class DataSharingPresenterTest {

    private class View : DataSharingContract.View {
        val states = mutableListOf<DataSharingState>()
        override val uiEvents = PublishRelay.create<UiEvent>()
        override fun getArgs() = Bundle()
        override fun getContext(): Context = RuntimeEnvironment.getApplication()
        /**
         * States are appended as they arrive, so a list index gives the order in which the
         * presenter set them.
         */
        override fun setState(state: DataSharingState) { states += state }

        fun send(event: DataSharingEvent) {
            uiEvents.accept(event)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Before
    fun setUp() {
        startSignedOut()
        BackendServer.start()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        BackendServer.stop()
        stopKoin()
        forgetSignIn()
    }

    @Test
    fun theSwitchShowsTheStoredChoiceAndComesBackWhenTheServerIsAway() {
        // The signed-in guest starts with third-party data off, and the expected states below
        // depend on that.
        assertFalse(signInDemoGuest().allowThirdPartyData)
        val view = View()
        DataSharingPresenter().attachView(view)

        view.send(DataSharingEvent.SetupEvent)
        // Setup must produce exactly one state: the switch showing the stored false.
        assertEquals(listOf<DataSharingState>(DataSharingState.SwitchState(false)), view.states)

        // Switched on while the server is away: the switch goes back off.
        view.states.clear()
        BackendServer.stop()
        view.send(DataSharingEvent.SwitchChangedEvent(true))
        assertEquals(DataSharingState.ShowLoading, view.states[0])
        // The failure carries false, the position before the user's change, so the switch can be
        // put back. Only the first two states are checked.
        assertFalse((view.states[1] as DataSharingState.FailState).originalSwitchState)
    }
}
