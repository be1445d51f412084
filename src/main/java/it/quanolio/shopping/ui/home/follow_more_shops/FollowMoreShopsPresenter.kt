/*
 * Wires this screen's UI events to shop loading, follow toggling, navigation and screen tracking.
 * When a view attaches, six independent subscriptions are built from its event stream and
 * registered with the base presenter. The shops list is the shared state: the create event fills
 * it from the interactor, and a follow toggle replaces one entry and redraws the whole list. A
 * shop click sends the list's ids to the details screen, so toggles and clicks rely on the create
 * event having loaded the list first.
 */
package it.quanolio.shopping.ui.home.follow_more_shops

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.model.NavResult
import it.quanolio.shopping.model.ShopNavigator
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.util.subscribeSafe

class FollowMoreShopsPresenter : BaseRxPresenter<FollowMoreShopsContract.View, FollowMoreShopsContract.Interactor, FollowMoreShopsContract.Routing>() {

    /**
     * Local copy of the loaded shops; its order is the order passed on to the details screen.
     */
    private val shops: MutableList<Shop> = mutableListOf()

    override fun attachView(view: FollowMoreShopsContract.View?) {
        super.attachView(view)
        // A null view or a null event stream leaves the presenter with no subscriptions.
        view?.uiEvents?.also { uiEvents ->
            listOf(
                    onCreate(uiEvents),
                    goToShop(uiEvents),
                    closeClicked(uiEvents),
                    searchClicked(uiEvents),
                    stopScreenTracking(uiEvents),
                    followUnfollowShop(uiEvents)
            ).forEach(::addSubscription)
        }
    }

    private fun followUnfollowShop(uiEvents: Observable<UiEvent>) =
            uiEvents.ofType(FollowMoreShopsEvents.ShopFollowClicked::class.java)
                    .flatMapMaybe {
                        // An unsubscribed shop is followed and a subscribed one unfollowed; the
                        // shop the interactor emits then replaces the entry with the same id.
                        when (!it.shop.subscribed) {
                            true -> interactor.subscribeToShop(it.shop.id)
                            else -> interactor.unsubscribeFromShop(it.shop.id)
                        }.toMaybe().onErrorComplete()
                    }.map { shop ->
                        val index = shops.indexOfFirst { shop.id == it.id }
                        // The emitted shop's id must already be in shops. A failed request never
                        // gets here, because onErrorComplete turns the error into an empty result
                        // and keeps the click stream alive.
                        shops[index] = shop
                    }
                    .subscribeSafe { view?.showShops(shops) }

    private fun stopScreenTracking(uiEvents: Observable<UiEvent>) =
            uiEvents.ofType(FollowMoreShopsEvents.OnStop::class.java).subscribeOn(Schedulers.io())
                    .subscribeSafe {
                        interactor.logScreenStopEvent(it.rowType, it.rowId)
                    }

    private fun searchClicked(uiEvents: Observable<UiEvent>) =
            uiEvents.ofType(FollowMoreShopsEvents.SearchClicked::class.java)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeSafe { routing.goToSearch() }

    private fun closeClicked(uiEvents: Observable<UiEvent>) =
            uiEvents.ofType(FollowMoreShopsEvents.CloseClicked::class.java)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeSafe { routing.finishActivity() }

    private fun goToShop(uiEvents: Observable<UiEvent>) =
            uiEvents.ofType(FollowMoreShopsEvents.ShopClicked::class.java)
                    .subscribeSafe {
                        // Only DETAILS and POSTS lead anywhere; any other navigation result
                        // ignores the click.
                        when (ShopNavigator(it.shop).navResult()) {
                            // The ids of every loaded shop, in list order, go along with the
                            // chosen shop.
                            NavResult.DETAILS -> routing.goToShopDetails(it.shop, shops.map { shop -> shop.id }.toIntArray())
                            NavResult.POSTS -> routing.goToShopPosts(it.shop)
                            else -> Unit
                        }
                    }

    private fun onCreate(uiEvents: Observable<UiEvent>) =
            uiEvents.ofType(FollowMoreShopsEvents.OnCreate::class.java)
                    .filter { it.rowId != -1 }
                    .doOnNext { view?.configToolbarWithTitle(it.rowTitle) }
                    .doOnNext {
                        view?.setupList(interactor.anyShopHasLogo(), it.rowTitle)
                    }
                    .doOnNext {
                        interactor.logScreenStartEvent()
                    }
                    .flatMapSingle { interactor.getShops(it.rowId).doOnSuccess { list -> shops.run{ clear(); addAll(list) } } }
                    .subscribeSafe { view?.showShops(it) }

    override fun createInteractor() = FollowMoreShopsContract.Module.interactor()
    override fun createRouting() = FollowMoreShopsContract.Module.routing()
}
