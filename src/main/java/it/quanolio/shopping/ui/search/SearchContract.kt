/*
 * Sets out the search screen's VIPER contract: what the view must show and emit, what the
 * interactor fetches, logs and stores, and where the routing can navigate. The view sends
 * lifecycle, click and text streams, while the interactor answers primary and related queries with
 * Single results and turns each result into list items. Module's companion hands out the
 * interactor and routing, using the instances held by BaseModule when they are set.
 */
package it.quanolio.shopping.ui.search

import android.app.Activity
import android.content.Context
import android.os.Bundle
import io.reactivex.Observable
import io.reactivex.Single
import io.realm.RealmModel
import it.quanolio.androidsdk.models.Post
import it.quanolio.shopping.api.search.model.SearchListItem
import it.quanolio.shopping.api.search.model.SearchResult
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.api.search.model.SearchSectionItem
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.search.adapter.common.SearchListClickListener
import it.quanolio.shopping.util.events.AnalyticsEvent
import kotlin.reflect.KClass
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor

interface SearchContract {

    /**
     * Extends SearchListClickListener so an adapter handed the view can report item and action
     * clicks to it.
     */
    interface View :
            ViperView,
            SearchListClickListener {

        override fun getArgs(): Bundle

        override fun getContext(): Context

        val primarySearchType: String

        /**
         * These are exposed as Observable, so callers can only subscribe even when the
         * implementation uses a subject.
         */
        val onStartCalled: Observable<Int>
        val onStopCalled: Observable<Int>

        val itemClicked: Observable<SearchSectionItem>
        val itemActionClicked: Observable<SearchSectionItem>

        fun showEmptyQueryInfo()

        fun showNoResultsInfo(currentQuery: String)

        fun showLoading(enabled: Boolean)

        fun displayPrimaryResponse(newSection: List<SearchListItem>)

        fun displayRelatedResponse(newSections: List<SearchListItem>)

        fun clearAllItems()

        fun displayError()

        fun hideInfoTexts()

        fun hideClearTextButton()

        fun showClearTextButton()

        fun clearSearchText()

        val screen: AnalyticsEvent.ScreenEnum

        val searchTextChanged: Observable<String>

        val clearTextClicked: Observable<Any>

    }

    /**
     * Network requests return Single, while the disc and shop checks return plain values and so
     * run on the calling thread.
     */
    interface Interactor : ViperRxInteractor {

        override fun attach()

        override fun detach(finishing: Boolean)

        /**
         * Both requests take the same query and primary type; makeSection then converts each
         * SearchResult into displayable list items.
         */
        fun makePrimaryRequest(query: String, primarySearchType: String): Single<List<SearchResult>>

        fun makeRelatedRequest(query: String, primarySearchType: String): Single<List<SearchResult>>

        fun makeSection(result: SearchResult): List<SearchListItem>

        fun logStartView(screen: AnalyticsEvent.ScreenEnum)

        fun logStopView(screen: AnalyticsEvent.ScreenEnum)

        fun logResultItemClick(position: Int,
                               resultType: SearchResultType,
                               query: String)

        fun cachePostContentHtml(context: Context, post: Post)

        fun <T : RealmModel> saveObjectOnDisc(obj: T)

        /**
         * Looks up a stored Realm object by id and class, for example to choose between disc and
         * getItemFromNetwork.
         */
        fun <T : RealmModel> isPresentOnDisc(id: Int, clazz: KClass<T>): Boolean

        fun <T : Any> getItemFromNetwork(id: Int, clazz: KClass<T>): Single<T>

        fun shopHasDetails(shopId: Int): Boolean

        fun shopHasActivePosts(shopId: Int): Boolean

        fun toggleShopSubscription(context: Context, shopId: Int, screen: AnalyticsEvent.ScreenEnum)
    }

    interface Routing : ViperRxRouting<Activity> {

        override fun attach(params: ContextHolder)

        override fun detach(finishing: Boolean)

        override fun isContextAttached(): Boolean

        /**
         * extra defaults to null, so callers without additional data can omit it.
         */
        fun goToDetails(postType: SearchResultType, id: Int, extra: Any? = null)

        fun goToShopPosts(shopMetadataId: Int)

        fun goToFilms()

        override fun getRelatedContext(): Activity?
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Returns the interactor already held in BaseModule when it is non-null, otherwise
             * builds a new SearchInteractor; routing below follows the same rule.
             */
            override fun interactor(): Interactor = interactor ?: SearchInteractor()

            override fun routing(): Routing = routing ?: SearchRouting()
        }
    }
}
