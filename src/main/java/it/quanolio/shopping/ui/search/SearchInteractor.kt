/*
 * Backs the search screen's presenter with data and side effects: it runs primary and related
 * search requests, groups each result into a headed list section, fetches a clicked item from the
 * network, and reads or writes it in the local Realm store. It also forwards analytics events and
 * toggles shop subscriptions. The dependency fields are resolved from Koin on first use. Shop
 * helpers share one Realm lookup by the `id` field and fall back to false or a no-op when the shop
 * is absent.
 */
package it.quanolio.shopping.ui.search

import android.content.Context
import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Single
import io.realm.Realm
import io.realm.RealmModel
import it.quanolio.androidsdk.models.Event
import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.search.ISearchApi
import it.quanolio.shopping.api.search.model.SearchListItem
import it.quanolio.shopping.api.search.model.SearchResult
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.api.search.model.SearchSectionHeader
import it.quanolio.shopping.model.ShopsSubscriptionsFacade
import it.quanolio.shopping.model.hasActivePosts
import it.quanolio.shopping.model.hasDetails
import it.quanolio.shopping.util.PostHTMLCacheManager
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import kotlin.reflect.KClass
import org.koin.core.component.KoinComponent
import io.reactivex.schedulers.Schedulers

class SearchInteractor : BaseRxInteractor(), SearchContract.Interactor, KoinComponent {

    /**
     * Lazy delegation means Koin is queried only when a method first touches the field, not when
     * the interactor is built.
     */
    private val searchApi: ISearchApi by lazy { getKoin().get<ISearchApi>() }
    private val realm: Realm by lazy { getKoin().get<Realm>() }
    private val api: IQuanolioApi by lazy { getKoin().get<IQuanolioApi>() }
    private val consumerApi: ConsumerApi by lazy { getKoin().get<ConsumerApi>() }

    override fun cachePostContentHtml(context: Context, post: Post) {
        PostHTMLCacheManager.saveHtmlForPost(context, post)
    }

    /**
     * Returns an error Single rather than throwing for unsupported types, so callers handle it in
     * their error path. The request runs on the IO scheduler.
     */
    override fun <T : Any> getItemFromNetwork(id: Int, clazz: KClass<T>): Single<T> {
        // Each supported model type has its own endpoint; the result is cast back to the requested type
        return when {
            clazz == Post::class -> api.getPost(id, "")
            clazz == Shop::class -> api.getShop(id, "")
            clazz == Event::class -> api.getEvent(id, "")
            clazz == RowItem.Reward::class -> consumerApi.getReward(id)
            else -> Single.error(IllegalArgumentException("SEARCH TYPE NOT SUPPORTED"))
        }.map { it as T }.subscribeOn(Schedulers.io())
    }

    /**
     * Only checks for a stored row whose `id` field matches, so the model class must have an `id`
     * field for the query to be valid.
     */
    override fun <T : RealmModel> isPresentOnDisc(id: Int, clazz: KClass<T>): Boolean {
        return realm.where(clazz.java).equalTo("id", id).findFirst() != null
    }

    override fun logResultItemClick(id: Int, type: SearchResultType, latestQuery: String) {
        Events.clickedSearchResult(id, type, latestQuery)
    }

    override fun logStartView(screen: AnalyticsEvent.ScreenEnum) {
        Events.startView(screen)
    }

    override fun logStopView(screen: AnalyticsEvent.ScreenEnum) {
        Events.stopView(screen)
    }
    /**
     * Wraps the single primary result in a one-element list so both request methods return the
     * same shape.
     */
    override fun makePrimaryRequest(query: String, primaryType: String): Single<List<SearchResult>> =
            searchApi.getPrimaryResult(primaryType, query).map { listOf(it) }

    override fun makeRelatedRequest(query: String, primaryType: String): Single<List<SearchResult>> =
            searchApi.getRelatedResult(primaryType, query)

    /**
     * Builds one list section: a localized header for the group followed by its items. For
     * example, a group with 3 items yields 4 entries, header first. A result with null or no
     * items, or with the unknown group, yields an empty list, so nothing is shown for it.
     */
    override fun makeSection(newResults: SearchResult): MutableList<SearchListItem> {
        val section = mutableListOf<SearchListItem>()
        if (newResults.items != null && newResults.items.isNotEmpty() && newResults.group != SearchResultType.unknown) {
            val header = QuanolioApplication.getAppContext().getString(newResults.group.stringRes)
            section.add(SearchSectionHeader(header))
            section.addAll(newResults.items)
        }
        return section
    }

    /**
     * Writes inside a transaction, inserting the object or replacing the stored copy with the same
     * primary key.
     */
    override fun <T : RealmModel> saveObjectOnDisc(obj: T) {
        realm.executeTransaction {
            it.copyToRealmOrUpdate(obj)
        }
    }

    /**
     * False when the shop is not stored locally, as well as when it has no active posts.
     */
    override fun shopHasActivePosts(id: Int): Boolean = getShop(id)?.hasActivePosts() ?: false

    override fun shopHasDetails(id: Int): Boolean = getShop(id)?.hasDetails() ?: false

    /**
     * Flips the stored subscription state; does nothing if the shop is not in the local store.
     */
    override fun toggleShopSubscription(context: Context, id: Int, screen: AnalyticsEvent.ScreenEnum) {
        getShop(id)?.let {
            if (!it.subscribed) {
                ShopsSubscriptionsFacade.subscribeShop(realm, it, screen)
            } else {
                ShopsSubscriptionsFacade.unsubscribeShop(realm, it, screen)
            }
        }
    }

    /**
     * Looks up the locally stored shop by id, giving null when no row matches.
     */
    private fun getShop(id: Int) = realm.where(Shop::class.java)
            .equalTo("id", id)
            .findFirst() as Shop?
}
