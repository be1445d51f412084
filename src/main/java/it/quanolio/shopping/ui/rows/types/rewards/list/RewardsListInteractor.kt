/*
 * Loads the rewards list for a data URL through the cache manager and turns the response into
 * ordered items for the screen, optionally narrowed to one category. The response is cached for
 * one hour under the see-all-rewards tag, keyed by the URL, with the API call passed as the
 * loader. Screen and view start and stop calls go to the event logger, and item views are logged
 * only for reward rows.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list

import com.google.gson.reflect.TypeToken
import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Single
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardCategoryModel
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardsListItemType
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardsListResponse
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.resource.IResourceProvider
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import org.koin.core.component.KoinComponent

class RewardsListInteractor :
    BaseRxInteractor(),
    RewardsListContract.Interactor,
    KoinComponent {

    // Dependencies are resolved lazily from the root Koin scope
    private val api: IQuanolioApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<IQuanolioApi>(IQuanolioApi::class, null, null)
    }

    private val cacheManager: ICacheManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<ICacheManager>(ICacheManager::class, null, null)
    }

    private val eventLogger: IEventsLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<IEventsLogger>(IEventsLogger::class, null, null)
    }

    private val resourcesProvider: IResourceProvider by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<IResourceProvider>(IResourceProvider::class, null, null)
    }

    override fun getItems(
        dataUrl: String,
        model: RewardCategoryModel?
    ): Single<List<RewardsListItemType>> {
        // An anonymous TypeToken subclass is how Gson exposes the full RewardsListResponse type at
        // runtime, and that type is passed to the cache with the key.
        val typeToken: Type = object : TypeToken<RewardsListResponse>() {}.type
        return cacheManager.getCachedData(
            KeyTag.SEE_ALL_REWARDS,
            dataUrl,
            typeToken,
            ExpirationTime(1, TimeUnit.HOURS),
            { api.getAllListRewards(dataUrl) }
        ).map { data ->
            mutableListOf<RewardsListItemType>()
                .apply {
                    // The result comes in this order: the categories row, the matching
                    // non-exclusive rewards, then a separator carrying the response description
                    // followed by the matching exclusive rewards. The separator is added only when
                    // at least one exclusive reward matches.
                    getCategories(data.items, model)?.also { categories ->
                        add(categories)
                    }
                    addAll(getRewardsItems(false, data.items, model))
                    getRewardsItems(true, data.items, model).also { exclusiveRewards ->
                        if (exclusiveRewards.isNotEmpty()) {
                            add(RewardsListItemType.ExclusiveSeparator(data.description))
                            addAll(exclusiveRewards)
                        }
                    }
                }
        }
    }

    /**
     * Builds the category row from every reward's categories, whatever the current filter is.
     * distinct keeps the order in which categories first appear, and a custom category is checked
     * when its name equals the model's name. The All entry goes first and is checked when the
     * model is null or is the All model. For example, categories [A,B] and [B,C] with a model
     * named B give All, A, B (checked), C. Returns null when no reward has a category, so no row
     * is added.
     */
    private fun getCategories(
        items: List<RowItem.Reward>,
        model: RewardCategoryModel?
    ): RewardsListItemType.Categories? {
        val categories: MutableList<String> = mutableListOf<String>()
            .apply {
                items.forEach { addAll(it.categories) }
            }

        return if (categories.isNotEmpty()) {
            RewardsListItemType.Categories(
                categories.distinct().map {
                    RewardCategoryModel.CustomCategory(
                        it,
                        model?.name == it
                    )
                }
                    .toMutableList<RewardCategoryModel>()
                    .apply {
                        val allCategoryChecked = model == null || model is RewardCategoryModel.AllCategory
                        add(
                            0,
                            RewardCategoryModel.AllCategory(
                            resourcesProvider.getString(R.string.all).capitalize(), allCategoryChecked)
                        )
                    }
            )
        } else {
            null
        }
    }

    /**
     * Applies the category filter first: a null model or the All model keeps every reward, and any
     * other model keeps only rewards that list its name. Then it keeps only rewards whose
     * exclusive flag equals exclusive. For example, with a model named B, an exclusive reward in
     * [A,B] is returned only for exclusive = true.
     */
    private fun getRewardsItems(
        exclusive: Boolean,
        items: List<RowItem.Reward>,
        model: RewardCategoryModel?
    ): List<RewardsListItemType.Reward> = mutableListOf<RowItem.Reward>()
        .apply {
            addAll(items.filter { reward -> model?.let { model is RewardCategoryModel.AllCategory || reward.categories.contains(model.name) } ?: true })
        }
        .filter { it.isExclusive == exclusive }
        .map { RewardsListItemType.Reward(it) }

    override fun startScreen(screen: AnalyticsEvent.ScreenEnum) = eventLogger.logScreenStarted(screen)

    override fun stopScreen(screen: AnalyticsEvent.ScreenEnum, rowType: RowType) = eventLogger.logScreenStopped(screen, rowType)

    /**
     * Only reward rows are logged, so the categories and separator rows produce no view events.
     */
    override fun startView(item: RewardsListItemType)  {
        if (item is RewardsListItemType.Reward) eventLogger.logViewStarted(item.item)
    }

    override fun stopView(item: RewardsListItemType, screen: AnalyticsEvent.ScreenEnum) {
        if (item is RewardsListItemType.Reward) eventLogger.logViewStopped(item.item, screen)
    }

}
