/*
 * Tests the mall selector presenter in three steps: listing malls, switching to another mall with
 * everything stored after the switch, and picking the mall already in use. The fake interactor,
 * routing and view all append to one calls list. The assertions therefore pin the exact order of
 * the list display, loading dialog, switch request, cache clear, stored key, session, guest,
 * organization, push update and dismissal. Events go through the view's subjects, and each one is
 * followed by a main-looper idle.
 */
package it.quanolio.shopping.ui.mall.viper

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Looper

import com.mateuszkoslacz.moviper.iface.view.ContextHolder

import io.reactivex.Single
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Organization
import it.quanolio.androidsdk.models.auth.Session
import it.quanolio.shopping.api.model.mall.MallKey
import it.quanolio.shopping.api.model.mall.MallSwitchResponse
import it.quanolio.shopping.ui.mall.MallSelectorViewEvents
import it.quanolio.shopping.ui.mall.adapter.MallSelectorItem
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MallSelectorPresenterTest {

    private val calls = mutableListOf<String>()
    /**
     * The ids match the click events: mall 1 is reported as selected, and mall 2 is the one
     * switched to.
     */
    private val westend = Organization().apply { id = 1; name = "Westend" }
    private val arena = Organization().apply { id = 2; name = "Arena" }
    private val session = Session()
    private val guest = Guest()

    /** Westend is the mall in use; the guest is number 5. */
    private inner class Interactor : MallSelectorContract.Interactor {
        override fun attach() {}
        override fun detach(retainInstance: Boolean) {}
        override fun getMalls(): Single<List<Organization>> = Single.just(listOf(westend, arena))
        // Records the requested mall and the second argument. The answer carries a key built from
        // the id, the Arena organization, and this test's guest and session.
        override fun selectMall(mallId: Int, subMallId: Int?): Single<MallSwitchResponse> {
            calls += "switch to $mallId as guest $subMallId"
            return Single.just(MallSwitchResponse(MallKey("key-$mallId"), arena, guest, session))
        }
        // This value is passed through as subMallId, which is why the switch is recorded "as guest
        // 5".
        override val guestId: Int? = 5
        override fun isMallSelected(mallId: Int): Boolean = mallId == 1
        override fun hasSelectedMall(): Boolean = true
        override fun logStartView() {}
        override fun logStopView() {}
        override fun logMallSelected() {}
        override fun clearCachedData() { calls += "clear cache" }
        // The identity check records "session" only when the presenter forwards the exact Session
        // object from the switch answer, and "session?" for any other value or null.
        override fun updateSession(session: Session?) { calls += "session" + if (session === this@MallSelectorPresenterTest.session) "" else "?" }
        override fun updateMallApiKey(apiKey: String) { calls += "key $apiKey" }
        override fun updatePushBackends() { calls += "push" }
        override fun updateOrganization(organization: Organization, guest: Guest) { calls += "organization ${organization.name}" }
        override fun updateGuest(guest: Guest) { calls += "guest" }
    }

    private inner class Routing : MallSelectorContract.Routing {
        override fun attach(presenter: ContextHolder) {}
        override fun detach(retainInstance: Boolean) {}
        override fun getRelatedContext(): Activity? = null
        override fun isContextAttached(): Boolean = false
        override fun dismiss() { calls += "dismiss" }
    }

    private inner class View : MallSelectorContract.View {
        override val viewEvents = PublishSubject.create<MallSelectorViewEvents>()
        override val lifecycleEvents = PublishSubject.create<ViewLifecycleEvent>()
        override fun getContext(): Context = RuntimeEnvironment.getApplication()
        override fun getArgs(): Bundle = Bundle()
        override fun showErrorDialog() { calls += "error" }
        override fun showInfoModal(show: Boolean) { calls += "info $show" }
        override fun showLoadingDialog() { calls += "loading" }
        override fun hideLoadingDialog() { calls += "loaded" }
        /**
         * Records name-and-id pairs joined with ", ", the default separator of joinToString.
         */
        override fun showMallList(malls: List<MallSelectorItem>) { calls += malls.joinToString { "${it.mallName} ${it.mallId}" } }
    }

    @After
    fun tearDown() {
        MallSelectorContract.Module.interactor = null
        MallSelectorContract.Module.routing = null
        RxJavaPlugins.reset()
    }

    @Test
    fun anotherMallIsSwitchedToAndStoredWhileTheMallInUseJustCloses() {
        // Runs io-scheduled work on the calling thread, so each main-looper idle sees the whole
        // switch.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        MallSelectorContract.Module.interactor = Interactor()
        MallSelectorContract.Module.routing = Routing()
        val view = View()
        MallSelectorPresenter().attachView(view)

        // After AfterOnCreate, the presenter hides the info modal and shows both malls in the
        // order getMalls returns them.
        view.lifecycleEvents.onNext(ViewLifecycleEvent.AfterOnCreate)
        shadowOf(Looper.getMainLooper()).idle()
        view.viewEvents.onNext(MallSelectorViewEvents.MallItemClicked(2))
        shadowOf(Looper.getMainLooper()).idle()
        // Switching to Arena opens the loading dialog and runs the switch with the guest id. The
        // cache, key, session, guest, organization and push backends are updated only after that,
        // and the selector closes last.
        assertEquals(listOf("info false", "Westend 1, Arena 2", "loading", "switch to 2 as guest 5", "clear cache",
            "key key-2", "session", "guest", "organization Arena", "push", "dismiss"), calls)

        calls.clear()
        view.viewEvents.onNext(MallSelectorViewEvents.MallItemClicked(1))
        shadowOf(Looper.getMainLooper()).idle()
        // Clicking the mall in use makes no switch call: the selector just closes and the loading
        // dialog is hidden.
        assertEquals(listOf("dismiss", "loaded"), calls)
    }
}
