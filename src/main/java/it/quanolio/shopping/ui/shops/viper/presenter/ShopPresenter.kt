/*
 * Connects the shop screen's UI event stream to the interactor, the routing and back to the view.
 * Each private handler takes the view's shared uiEvents observable, keeps one ShopEvent type with
 * ofType, does interactor work after subscribeOn(io) and usually switches to the main thread with
 * observeOn before touching the view or routing. attachView creates every handler subscription and
 * passes each one to addSubscription, so they are tied to the attached view. If the view is null,
 * every handler receives a null stream and returns a null Disposable instead of subscribing.
 */
package it.quanolio.shopping.ui.shops.viper.presenter

import androidx.annotation.NonNull

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.models.ShopCategory
import it.quanolio.shopping.factory.strategies.ui.uistrategy.shops.ShopListViewType
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.shops.viper.ShopContract
import it.quanolio.shopping.ui.shops.viper.event.ShopEvent
import it.quanolio.shopping.ui.shops.viper.mapper.ShopCategoryMapper
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.subscribeSafe
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber
import org.koin.core.component.KoinComponent

/**
 * screenEnum is passed to the analytics and follow calls in the category and shop follow handlers.
 */
class ShopPresenter(private val screenEnum: AnalyticsEvent.ScreenEnum)
    : BaseRxPresenter<ShopContract.View, ShopContract.Interactor, ShopContract.Routing>(),
        ShopContract.Presenter, KoinComponent {

    // Resolved lazily from the Koin root scope
    private val shopMapper: ShopCategoryMapper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // The mapper is fetched from Koin by class with no qualifier or parameters on first use,
        // and the synchronized lazy makes sure only one thread resolves it. Later it is called
        // like a function, shopMapper(...).
        getKoin().get(ShopCategoryMapper::class, null, null) as ShopCategoryMapper
    }

    /**
     * This handler only logs through the interactor and never touches the view, so it has no
     * observeOn.
     */
    private fun introShopSubscribedEvent(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents?.ofType(ShopEvent.IntroShopsSubscribedEvent::class.java)
                ?.subscribeOn(Schedulers.io())
                ?.subscribe({
                    interactor.logIntroShopsSubscribed()
                }, {
                    Timber.e(it, "an error occurred while logging intro shops event")
                })
    }

    private fun loadShopCategoriesEvent(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents?.ofType(ShopEvent.LoadShopCategoriesData::class.java)
                ?.subscribeOn(Schedulers.io())
                ?.map {
                    // The requested list type is paired with the mapped categories so the
                    // subscriber can update the content and choose the arrow state in one
                    // main-thread step.
                    Pair(it.listType, shopMapper(interactor.loadShopCategories()))
                }
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    view?.showShopCategories(it.second)
                    // Example: CATEGORIES_EXPANDED shows the expanded arrow and expands every
                    // category. Any type that is neither collapsed nor expanded hides the
                    // expand-all button.
                    when (it.first) {
                        ShopListViewType.CATEGORIES_COLLAPSED -> {
                            view?.showCollapsedArrow()
                            view?.collapseAll()
                        }
                        ShopListViewType.CATEGORIES_EXPANDED -> {
                            view?.showExpandedArrow()
                            view?.expandAll()
                        }
                        else -> {
                            view?.hideExpandAllButton()
                        }
                    }
                }, {
                    Timber.e(it, "an error occurred while loading data")
                })
    }

    /**
     * Here map comes before subscribeOn. In RxJava the position of subscribeOn in the chain does
     * not change where the subscription starts, so this behaves like the other handlers.
     */
    private fun loadShopListEvent(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents?.ofType(ShopEvent.LoadShopListData::class.java)
                ?.map { interactor.loadShops() }
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    view?.showShopList(it)
                    // The plain shop list offers no expand-all control, matching the else branch
                    // in loadShopCategoriesEvent.
                    view?.hideExpandAllButton()
                }, {
                    Timber.e(it)
                })
    }

    /**
     * Tracks the category toggle first, then asks the view whether any category is still expanded,
     * so the arrow can be updated.
     */
    private fun logCategoryEvent(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents?.ofType(ShopEvent.ExpandCategoryEvent::class.java)
                ?.doOnNext {
                    interactor.trackCategoryExpandEvent(it.shopCategory, it.isExpanded)
                }
                ?.map {
                    view?.hasExpandedItems()
                }
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ hasExpandedItems ->
                    if (hasExpandedItems == true) {
                        view?.showExpandedArrow()
                    } else {
                        view?.showCollapsedArrow()
                    }
                }, {
                    Timber.e(it, "An error occurred while tracking category expand event")
                })
    }

    /**
     * When the view is destroyed, this reads the pending subscriptions from the interactor and
     * sends them, skipping the send when the first element of the pair is null.
     */
    private fun sendSubscriptions(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents?.ofType(ShopEvent.OnDestroyView::class.java)
                ?.map { interactor.getNewSubscriptions() }
                ?.filter { it.first != null }
                ?.subscribeOn(Schedulers.io())
                ?.subscribeSafe {
                    // The filter above removes any pair whose first element is null, so the !!
                    // here cannot throw.
                    interactor.sendSubscriptions(it.first!!.toInt(), it.second)
                }
    }

    /**
     * The list of all shop ids is loaded together with the clicked shop, so routing can open the
     * shop with that list.
     */
    private fun shopClickEvent(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents?.ofType(ShopEvent.ShopClickUiEvent::class.java)
                ?.map { it.shop }
                ?.map { Pair(it, interactor.getShopIds()) }
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    val shop = it.first
                    val shopIds = it.second
                    routing.openShop(shop, shopIds)
                }, {
                    Timber.e(it, "an error occurred while opening shop")
                })
    }

    private fun shopFollowSkipEvent(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents?.ofType(ShopEvent.ShopFollowSkipEvent::class.java)
                ?.subscribeOn(Schedulers.io())
                ?.subscribe({
                    interactor.logShopFollowSkipEvent()
                }, {
                    Timber.e(it, "an error occurred while skipping shop follow event")
                })
    }

    /**
     * There is no scheduler switch, so routing.startSearch runs on whichever thread emits the
     * event.
     */
    private fun startSearchEvent(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents?.ofType(ShopEvent.StartSearchEvent::class.java)
                ?.subscribe({
                    routing.startSearch()
                }, {
                    Timber.e(it, "an error occurred while starting search")
                })
    }

    /**
     * The event carries the state before the toggle. true means something is expanded, so
     * everything collapses; false expands everything. The same pre-toggle flag is passed to
     * trackExpandAllEvent.
     */
    private fun toggleExpansionForListUiEvent(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents?.ofType(ShopEvent.ToggleExpansionForList::class.java)
                ?.map { it.hasExpandedItems }
                ?.doOnNext { hasExpandedItems ->
                    interactor.trackExpandAllEvent(hasExpandedItems)
                }
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeBy(onError = {
                    Timber.e(it)
                }, onNext = { hasExpandedItems ->
                    if (hasExpandedItems) {
                        view?.collapseAll()
                        view?.showCollapsedArrow()
                    } else {
                        view?.expandAll()
                        view?.showExpandedArrow()
                    }
                })
    }

    private fun updateFollowStateCategoryEvent(uiEvents: Observable<UiEvent>?): Disposable? {
        // The second argument is true when the follow count equals the number of active shops.
        // Example: 3 followings and 3 active shops gives true, while 2 of 3 gives false.
        return uiEvents?.ofType(ShopEvent.UpdateCategoryFollowStateEvent::class.java)
                ?.map { (shopCategory, numberOfFollowings) ->
                    interactor.handleShopCategoryClick(shopCategory,
                            numberOfFollowings == shopCategory.getActiveShops().size)
                }
                ?.doOnNext {
                    // The view is refreshed right after handleShopCategoryClick, before tracking
                    // and the subscription update run.
                    view?.updateData()
                }
                ?.map {
                    val shopCategory = it.first
                    val isSubscribed = it.second
                    interactor.trackCategoryFollow(shopCategory, isSubscribed, screenEnum)
                    // The result of this map is not used, because the onNext below is empty. Only
                    // errors are handled.
                    interactor.handleShopSubscription(shopCategory, isSubscribed)
                }
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({

                }, {
                    Timber.e(it, "an error occurred while subscribing from shop category")
                })
    }

    private fun updateFollowStateShopEvent(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents?.ofType(ShopEvent.UpdateShopFollowStateEvent::class.java)
                ?.map { it.shop }
                ?.map {
                    // handleShopClick receives screenEnum along with the shop. Its result is
                    // ignored, and the subscriber only refreshes the view.
                    interactor.handleShopClick(it, screenEnum)
                }
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    view?.updateData()
                }, {
                    Timber.e(it, "an error occurred while subscribing shop")
                })
    }

    override fun attachView(view: ShopContract.View?) {
        // The base presenter runs first, and then each handler subscribes to the same
        // view?.uiEvents stream.
        super.attachView(view)
        listOf(
                loadShopCategoriesEvent(view?.uiEvents),
                loadShopListEvent(view?.uiEvents),
                updateFollowStateCategoryEvent(view?.uiEvents),
                updateFollowStateShopEvent(view?.uiEvents),
                startSearchEvent(view?.uiEvents),
                shopClickEvent(view?.uiEvents),
                logCategoryEvent(view?.uiEvents),
                introShopSubscribedEvent(view?.uiEvents),
                shopFollowSkipEvent(view?.uiEvents),
                toggleExpansionForListUiEvent(view?.uiEvents),
                sendSubscriptions(view?.uiEvents)
        ).forEach { addSubscription(it) }
    }

    /**
     * The base presenter uses this to get its routing from ShopContract.Module.
     */
    @NonNull
    override fun createRouting() = ShopContract.Module.routing()

    /**
     * The interactor comes from ShopContract.Module in the same way as the routing.
     */
    @NonNull
    override fun createInteractor() = ShopContract.Module.interactor()
}
