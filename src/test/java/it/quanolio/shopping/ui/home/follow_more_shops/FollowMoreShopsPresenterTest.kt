/*
 * Drives FollowMoreShopsPresenter with hand-written fakes for its interactor, routing and view.
 * Each fake appends what it was asked to do to one shared calls list. Events are pushed through
 * the view's uiEvents subject. The whole list of calls is compared once at the end, so order
 * matters as much as content. Shops are parsed from small JSON snippets, so each has only the
 * fields its case needs.
 */
package it.quanolio.shopping.ui.home.follow_more_shops

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.mateuszkoslacz.moviper.iface.view.ContextHolder

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.ui.common.event.UiEvent

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FollowMoreShopsPresenterTest {

    /**
     * Underscore naming maps a camelCase Shop field to a snake_case JSON key, so the snippets can
     * use keys such as "id" and "beacons".
     */
    private val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
    private fun shop(json: String) = gson.fromJson(json, Shop::class.java)
    /**
     * A shop with just an id and the given subscribed flag; the fake follow and unfollow calls
     * return it.
     */
    private fun followed(id: Int, followed: Boolean) = shop("""{"id": $id}""").apply { subscribed = followed }

    /** Shop 1 has details, shop 2 only active posts. */
    private val row = listOf(
        shop("""{"id": 1, "name": "Nordic", "phone": "+3612345001"}"""),
        shop("""{"id": 2, "name": "Lumen", "beacons": [{"id": 11, "posts": [{"id": 101}]}]}"""))

    /**
     * Shared by all three fakes, so the recorded order is the order in which the presenter called
     * them.
     */
    private val calls = mutableListOf<String>()

    private inner class Interactor : FollowMoreShopsContract.Interactor {
        override fun attach() {}
        override fun detach(navigatingForward: Boolean) {}
        override fun logScreenStartEvent() {}
        override fun logScreenStopEvent(rowType: RowType, rowId: Int) {}
        // Always answers with the two shops in row, whatever the row id.
        override fun getShops(rowId: Int): Single<List<Shop>> { calls += "shops of row $rowId"; return Single.just(row) }
        override fun anyShopHasLogo(): Boolean = false
        override fun subscribeToShop(shopId: Int): Single<Shop> {
            calls += "follow $shopId"
            return Single.just(followed(shopId, true))
        }
        override fun unsubscribeFromShop(shopId: Int): Single<Shop> {
            calls += "unfollow $shopId"
            return Single.just(followed(shopId, false))
        }
    }

    private inner class Routing : FollowMoreShopsContract.Routing {
        override fun isContextAttached(): Boolean = false
        override fun getRelatedContext(): Activity? = null
        override fun attach(params: ContextHolder) {}
        override fun detach(activityIsBeenDestroyed: Boolean) {}
        override fun goToSearch() {}
        override fun finishActivity() {}
        override fun goToShopDetails(shop: Shop, position: IntArray?) { calls += "details of ${shop.id} among ${position?.toList()}" }
        override fun goToShopPosts(shop: Shop) { calls += "posts of ${shop.id}" }
    }

    /**
     * View here is the contract's fake, not android.view.View.
     */
    private inner class View : FollowMoreShopsContract.View {
        override val uiEvents = PublishSubject.create<UiEvent>()
        override fun getArgs(): Bundle = Bundle()
        override fun getContext(): Context = RuntimeEnvironment.getApplication()
        override fun configToolbarWithTitle(rowTitle: String) { calls += "title $rowTitle" }
        override fun setupList(hasFollowButton: Boolean, rowTitle: String) {}
        /**
         * Prints each shop's id, with + when it is subscribed; for example "1, 2+" after shop 2 is
         * followed.
         */
        override fun showShops(shops: List<Shop>) { calls += "show " + shops.joinToString { "${it.id}${if (it.subscribed) "+" else ""}" } }
    }

    @After
    fun tearDown() {
        // The Module fields are global, and clearing them keeps these fakes from reaching another
        // test.
        FollowMoreShopsContract.Module.interactor = null
        FollowMoreShopsContract.Module.routing = null
    }

    @Test
    fun theRowsShopsAreFollowedInPlaceAndATapOpensTheShopsDetailsOrPosts() {
        // The fakes go into the Module before the presenter is created and attached.
        FollowMoreShopsContract.Module.interactor = Interactor()
        FollowMoreShopsContract.Module.routing = Routing()
        val view = View()
        FollowMoreShopsPresenter().attachView(view)

        view.uiEvents.onNext(FollowMoreShopsEvents.OnCreate(9, "Fashion"))
        // row[1] is not subscribed, so this event follows shop 2. The next event passes a
        // subscribed copy of shop 2, so it unfollows.
        view.uiEvents.onNext(FollowMoreShopsEvents.ShopFollowClicked(row[1]))
        view.uiEvents.onNext(FollowMoreShopsEvents.ShopFollowClicked(followed(2, true)))
        // Shop 1 has details and opens them; shop 2 has only a beacon post and opens its posts.
        view.uiEvents.onNext(FollowMoreShopsEvents.ShopClicked(row[0]))
        view.uiEvents.onNext(FollowMoreShopsEvents.ShopClicked(row[1]))

        // After each follow or unfollow, the list is shown again with only shop 2 changed: 1, 2
        // becomes 1, 2+ and then 1, 2 again.
        assertEquals(listOf("title Fashion", "shops of row 9", "show 1, 2", "follow 2", "show 1, 2+", "unfollow 2", "show 1, 2",
            "details of 1 among [1, 2]", "posts of 2"), calls)
    }
}
