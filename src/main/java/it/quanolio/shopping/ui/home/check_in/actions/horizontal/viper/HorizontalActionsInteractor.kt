/*
 * Supplies the action triggers for the horizontal list through the cache manager, with the
 * consumer API as the fetch source, and lets callers clear that cache so the next load goes back
 * to the API.
 */
package it.quanolio.shopping.ui.home.check_in.actions.horizontal.viper

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.concurrent.TimeUnit

class HorizontalActionsInteractor : BaseRxInteractor(), HorizontalActionsContract.Interactor, KoinComponent {

    private val consumerApi: ConsumerApi by inject()
    private val cacheManager: ICacheManager by inject()

    // Cached for an hour; triggers without a type are dropped
    override fun getActions(): Single<List<ActionTrigger>> = cacheManager.getCachedData(KeyTag.LOYALTY_BALANCE,
            ACTIONS_CACHE_KEY, object : TypeToken<List<ActionTrigger>>() {}.type,
            ExpirationTime(1, TimeUnit.HOURS),
            consumerApi::actionTriggersGet).map { it.filter { it.type != null } }

    /**
     * Clears every entry under the LOYALTY_BALANCE tag, not only ACTIONS_CACHE_KEY, so any other
     * data cached under that tag is also dropped.
     */
    override fun clearActionsCache() {
        cacheManager.clearCacheByTags(KeyTag.LOYALTY_BALANCE)
    }

    companion object {
        const val ACTIONS_CACHE_KEY = "actions_cache_key"
    }
}
