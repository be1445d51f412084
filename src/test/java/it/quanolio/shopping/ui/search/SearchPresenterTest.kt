/*
 * Checks how the search presenter routes taps on results, using a fake interactor, routing and
 * view. The interactor and routing are installed through SearchContract.Module before the
 * presenter is attached to the view. Every fake appends what it was asked to do to the shared
 * calls list, so one ordered assertion covers all branches: a shop with details, a shop with only
 * posts, a shop with neither, a post not yet stored, a film, and an action tap. Clicks reach the
 * presenter through PublishSubjects that it subscribes to in attachView, so they are emitted only
 * after that call.
 */
package it.quanolio.shopping.ui.search

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Looper

import com.mateuszkoslacz.moviper.iface.view.ContextHolder

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.realm.RealmModel

import it.quanolio.androidsdk.models.Post
import it.quanolio.shopping.api.search.model.SearchListItem
import it.quanolio.shopping.api.search.model.SearchResult
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.api.search.model.SearchSectionItem
import it.quanolio.shopping.util.events.AnalyticsEvent

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchPresenterTest {

    /**
     * Shared by all fakes and read by the single assertion; entries appear in the order the calls
     * were made.
     */
    private val calls = mutableListOf<String>()

    /** Shop 1 has details and is stored, shop 2 has only active posts, shop 3 has neither; post 4 is not stored yet. */
    private inner class Interactor : SearchContract.Interactor {
        override fun attach() {}
        override fun detach(finishing: Boolean) {}
        // Search requests never emit, so nothing but taps reaches the presenter in this test.
        override fun makePrimaryRequest(query: String, primarySearchType: String): Single<List<SearchResult>> = Single.never()
        override fun makeRelatedRequest(query: String, primarySearchType: String): Single<List<SearchResult>> = Single.never()
        override fun makeSection(result: SearchResult): List<SearchListItem> = result.items
        override fun logStartView(screen: AnalyticsEvent.ScreenEnum) {}
        override fun logStopView(screen: AnalyticsEvent.ScreenEnum) {}
        override fun logResultItemClick(position: Int, resultType: SearchResultType, query: String) {}
        override fun cachePostContentHtml(context: Context, post: Post) { calls += "cache post ${post.id}" }
        // Casts to Post because only posts are saved here; saving any other model would throw
        // ClassCastException.
        override fun <T : RealmModel> saveObjectOnDisc(obj: T) { calls += "save ${(obj as Post).id}" }
        // Only id 1 counts as stored, so post 4 has to be fetched before it opens.
        override fun <T : RealmModel> isPresentOnDisc(id: Int, clazz: KClass<T>): Boolean = id == 1
        @Suppress("UNCHECKED_CAST")
        override fun <T : Any> getItemFromNetwork(id: Int, clazz: KClass<T>): Single<T> =
            Single.just(Post().apply { this.id = id } as T)
        override fun shopHasDetails(shopId: Int): Boolean = shopId == 1
        override fun shopHasActivePosts(shopId: Int): Boolean = shopId == 2
        override fun toggleShopSubscription(context: Context, shopId: Int, screen: AnalyticsEvent.ScreenEnum) {
            calls += "toggle shop $shopId"
        }
    }

    /**
     * Records each navigation as a string; no context is ever attached.
     */
    private inner class Routing : SearchContract.Routing {
        override fun attach(params: ContextHolder) {}
        override fun detach(finishing: Boolean) {}
        override fun isContextAttached(): Boolean = false
        override fun getRelatedContext(): Activity? = null
        override fun goToDetails(postType: SearchResultType, id: Int, extra: Any?) { calls += "details $postType $id" }
        override fun goToShopPosts(shopMetadataId: Int) { calls += "shop posts $shopMetadataId" }
        override fun goToFilms() { calls += "films" }
    }

    /**
     * Only itemClicked and itemActionClicked ever emit; the lifecycle and text streams are
     * Observable.never, and primarySearchType is shops.
     */
    private class View : SearchContract.View {
        override val primarySearchType = SearchResultType.shops.name
        override val onStartCalled: Observable<Int> = Observable.never()
        override val onStopCalled: Observable<Int> = Observable.never()
        /**
         * A PublishSubject drops items sent before it has a subscriber, so clicks count only after
         * attachView.
         */
        override val itemClicked = PublishSubject.create<SearchSectionItem>()
        override val itemActionClicked = PublishSubject.create<SearchSectionItem>()
        override val searchTextChanged: Observable<String> = Observable.never()
        override val clearTextClicked: Observable<Any> = Observable.never()
        override val screen = AnalyticsEvent.ScreenEnum.SEARCH
        override fun getArgs(): Bundle = Bundle()
        /**
         * The context comes from Robolectric's plain Application.
         */
        override fun getContext(): Context = RuntimeEnvironment.getApplication()
        override fun itemClicked(item: SearchSectionItem) = itemClicked.onNext(item)
        override fun itemActionClicked(item: SearchSectionItem) = itemActionClicked.onNext(item)
        override fun showEmptyQueryInfo() {}
        override fun showNoResultsInfo(currentQuery: String) {}
        override fun showLoading(enabled: Boolean) {}
        override fun displayPrimaryResponse(newSection: List<SearchListItem>) {}
        override fun displayRelatedResponse(newSections: List<SearchListItem>) {}
        override fun clearAllItems() {}
        override fun displayError() {}
        override fun hideInfoTexts() {}
        override fun hideClearTextButton() {}
        override fun showClearTextButton() {}
        override fun clearSearchText() {}
    }

    @After
    fun tearDown() {
        // Module holds the fakes in shared fields, and nulling them keeps them away from
        // presenters created later.
        SearchContract.Module.interactor = null
        SearchContract.Module.routing = null
        RxJavaPlugins.reset()
    }

    @Test
    fun aShopOpensItsDetailsElseItsPostsElseNothingAndAnUnstoredPostIsFetchedFirst() {
        // Trampoline makes the network fetch of post 4 finish in line.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        SearchContract.Module.interactor = Interactor()
        SearchContract.Module.routing = Routing()
        val view = View()
        // attachView subscribes to the view's subjects, so all clicks come after it.
        SearchPresenter().attachView(view)

        // Expected outcomes: shop 1 opens its details, shop 2 its posts, shop 3 nothing; post 4 is
        // saved, cached and opened; film 5 opens the films screen.
        listOf(1 to SearchResultType.shops, 2 to SearchResultType.shops, 3 to SearchResultType.shops,
            4 to SearchResultType.posts, 5 to SearchResultType.films).forEach { (id, type) ->
            view.itemClicked(SearchSectionItem(id, type, "Result $id", null))
            // Idling after each click lets one click's main-thread work finish before the next
            // click, which keeps calls in order.
            shadowOf(Looper.getMainLooper()).idle()
        }
        // An action tap on shop 3 toggles its subscription, and this call ends the list.
        view.itemActionClicked(SearchSectionItem(3, SearchResultType.shops, "Result 3", null))

        // The plain click on shop 3 adds no entry; for post 4, save comes before cache, and both
        // come before details.
        assertEquals(listOf("details shops 1", "shop posts 2", "save 4", "cache post 4", "details posts 4", "films",
            "toggle shop 3"), calls)
    }
}
