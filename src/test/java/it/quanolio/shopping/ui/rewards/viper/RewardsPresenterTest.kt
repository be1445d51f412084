/*
 * Checks that the rewards tab presenter shows the sign-in prompt when there is no stored session,
 * and the prizes once a session is stored. SharedPrefs, a fresh Realm and the auth adapter Koin
 * module are prepared before each test. Two presenters are attached to the same recording view,
 * one before and one after the session is written.
 */
package it.quanolio.shopping.ui.rewards.viper

import android.app.Application
import android.content.Context
import android.os.Bundle

import io.realm.RealmConfiguration

import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.auth.authAdapterModule
import it.quanolio.shopping.util.SharedPrefs

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RewardsPresenterTest {

    @Before
    fun setUp() {
        // SharedPrefs must be initialised with a context before any get or put.
        SharedPrefs.init(RuntimeEnvironment.getApplication())
        QuanolioRealm.setConfiguration(RealmConfiguration.Builder().name("${UUID.randomUUID()}.realm").build())
        // Koin is stopped first in case an earlier test left a context running, because starting a
        // second one fails.
        stopKoin()
        startKoin { modules(authAdapterModule) }
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theTabShowsTheSignInPromptWithoutASessionAndThePrizesWithOne() {
        val shown = mutableListOf<String>()
        // Records which screen the presenter chose; "location" would show up if the permission
        // dialog were asked for.
        val view = object : RewardsContract.View {
            override fun showLocationPermissionDialog() { shown += "location" }
            override fun showLoginScreen() { shown += "sign-in" }
            override fun showRewardsScreen() { shown += "prizes" }
            override fun getArgs(): Bundle? = null
            override fun getContext(): Context = RuntimeEnvironment.getApplication()
        }

        // No session is stored yet, so this attach should lead to the sign-in prompt.
        RewardsPresenter().attachView(view)
        SharedPrefs.put(SharedPrefs.Key.SESSION, "session-1")
        // A new presenter is attached after the session is stored, so it decides with the session
        // present.
        RewardsPresenter().attachView(view)

        // Exactly one call per attach, and the location dialog is never requested.
        assertEquals(listOf("sign-in", "prizes"), shown)
    }
}
