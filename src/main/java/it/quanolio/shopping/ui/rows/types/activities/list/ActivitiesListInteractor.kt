/*
 * Loads the full activities list through the cache manager and forwards screen and item view
 * tracking to the events logger. getItems passes the see-all-activities tag, the data URL, the
 * target type and a one-hour expiry to the cache, along with the API call as the loader. The Gson
 * TypeToken carries the generic List<Event> type, which a plain class literal cannot express
 * because of erasure. All collaborators come from Koin.
 */
package it.quanolio.shopping.ui.rows.types.activities.list

import com.google.gson.reflect.TypeToken

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import io.reactivex.Single

import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import java.util.concurrent.TimeUnit

class ActivitiesListInteractor : BaseRxInteractor(), ActivitiesListContract.Interactor, KoinComponent {

    /**
     * Injected lazily by Koin, so each dependency is resolved on first use rather than at
     * construction.
     */
    private val api: IQuanolioApi by inject()
    private val cacheManager: ICacheManager by inject()
    private val eventLogger: IEventsLogger by inject()

    override fun getItems(dataUrl: String): Single<List<Event>> =
            object : TypeToken<List<Event>>() {}.type.let {
                // The lambda is the loader handed to the cache; the API is reached only through
                // it.
                cacheManager.getCachedData(KeyTag.SEE_ALL_ACTIVITIES, dataUrl, it, ExpirationTime(1L, TimeUnit.HOURS)) {
                    api.getAllListActivities(dataUrl)
                }
            }

    override fun startScreen(screen: AnalyticsEvent.ScreenEnum) {
        eventLogger.logScreenStarted(screen)
    }

    override fun stopScreen(screen: AnalyticsEvent.ScreenEnum, rowType: RowType) {
        eventLogger.logScreenStopped(screen, rowType)
    }

    override fun startView(item: Event) {
        eventLogger.logViewStarted(item)
    }

    override fun stopView(item: Event, screen: AnalyticsEvent.ScreenEnum) {
        eventLogger.logViewStopped(item, screen)
    }
}
