/*
 * Gives the rows presenter its data and analytics: it reads and writes two cached row lists per
 * bundle, fetches the same lists from the API, and forwards click and view events to the events
 * logger. Each bundle has two cache entries under KeyTag.ROWS_DATA. One holds the initial row
 * layout and the other holds the content of list rows. Both are keyed by location plus id plus a
 * fixed suffix and read with a one-hour expiry. The presenter decides when each cache is read,
 * written or bypassed.
 */
package it.quanolio.shopping.ui.rows

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.interceptors.SubscriptionsInterceptor
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import com.google.gson.reflect.TypeToken
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode.SYNCHRONIZED

internal class RowsInteractor :
    BaseRxInteractor(),
    RowsContract.Interactor,
    KoinComponent {

    /**
     * Resolved through Koin with the "withExtraInterceptors" qualifier and a parameter list
     * holding one SubscriptionsInterceptor, created on first use.
     */
    private val api: ConsumerApi by inject(named("withExtraInterceptors"), SYNCHRONIZED) {
        parametersOf(listOf(SubscriptionsInterceptor()))
    }
    private val cacheManager: ICacheManager by inject(mode = SYNCHRONIZED)
    private val eventLogger: IEventsLogger by inject(mode = SYNCHRONIZED)
    /**
     * Keeps the generic List<Row> type at runtime so the cache can rebuild the stored list. Both
     * cache reads share it.
     */
    private val typeToken = object : TypeToken<List<Row>>() {}.type

    /**
     * Concatenation of location, id and suffix. For example, location "home" and id 3 give
     * "home3rowsResponse", so each bundle gets its own entry.
     */
    private fun getInitialResponseCacheKey(bundle: RowsDataUrlBundle) =
        bundle.location + bundle.id + INITIAL_ROW_RESPONSE_CACHE_KEY

    /**
     * Same scheme with a different suffix, so list content never overwrites the initial layout of
     * the same bundle.
     */
    private fun getRowsResponseCacheKey(bundle: RowsDataUrlBundle) =
        bundle.location + bundle.id + LIST_ROW_RESPONSE_CACHE_KEY

    override fun cacheInitialData(initialData: List<Row>, urlDataBundle: RowsDataUrlBundle) {
        cacheManager.cacheData(KeyTag.ROWS_DATA, getInitialResponseCacheKey(urlDataBundle), initialData)
    }

    override fun cacheListRowsData(listRowsData: List<Row>, urlDataBundle: RowsDataUrlBundle) {
        cacheManager.cacheData(KeyTag.ROWS_DATA, getRowsResponseCacheKey(urlDataBundle), listRowsData)
    }

    /**
     * The presenter treats the result as Fresh, Expired or NoData. Entries older than one hour
     * come back as Expired.
     */
    override fun getInitialDataFromCache(urlDataBundle: RowsDataUrlBundle) =
        cacheManager.getCachedData<List<Row>>(
            KeyTag.ROWS_DATA,
            getInitialResponseCacheKey(urlDataBundle),
            typeToken,
            ExpirationTime(1, TimeUnit.HOURS)
        )

    override fun getInitialDataFromWeb(urlDataBundle: RowsDataUrlBundle) =
        api.getInitialHomeRows(urlDataBundle.location, urlDataBundle.id)

    override fun getListRowsDataFromCache(urlDataBundle: RowsDataUrlBundle) =
        cacheManager.getCachedData<List<Row>>(
            KeyTag.ROWS_DATA,
            getRowsResponseCacheKey(urlDataBundle),
            typeToken,
            ExpirationTime(1, TimeUnit.HOURS)
        )

    /**
     * Sends every given row id in one request. For example, ids 4 and 7 become "4,7".
     */
    override fun getListRowsDataFromWeb(listRows: List<Row.List>) =
        api.getHomeRows(
            listRows
                .map { it.id }
                .joinToString(",")
        )

    override fun isUserLoggedIn() = AuthFacade.isLoggedIn()

    /**
     * The call-to-action item is logged as a follow-more-shops click without its row. Every other
     * item is logged together with its row.
     */
    override fun logRowItemClicked(item: RowItem, row: Row) {
        when (item) {
            RowItem.CallToAction -> eventLogger.logFollowMoreShopsClicked()
            else -> eventLogger.logRowItemClicked(item, row)
        }
    }

    override fun logSeeAllClicked(row: Row) {
        eventLogger.logSeeAllClicked(row)
    }

    override fun logStartView(item: RowItem) {
        eventLogger.logViewStarted(item)
    }

    override fun logStopView(screen: AnalyticsEvent.ScreenEnum, item: RowItem, row: Row) {
        eventLogger.logViewStopped(screen, item, row)
    }

    private companion object {
        const val INITIAL_ROW_RESPONSE_CACHE_KEY = "rowsResponse"
        const val LIST_ROW_RESPONSE_CACHE_KEY = "rowsContentResponse"
    }
}
