/*
 * Loads a list of posts followed by optional extra posts, and answers the view's click and follow
 * events. getData fetches the main items and stores their ids for navigation. It then fetches the
 * extras, adds them behind a mid-section marker and emits the accumulated listItems. attachView
 * subscribes to the view's event stream. A follow or unfollow replaces the matching extra shop
 * entry in listItems and re-renders the whole list. listItems is shared by getData and followShop,
 * and the code shown only adds to it or replaces entries.
 */
package it.quanolio.shopping.ui.rows.types.posts.list

import androidx.annotation.VisibleForTesting
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.PostsListEvents
import it.quanolio.shopping.ui.rows.helper.BaseViperListPresenter
import it.quanolio.shopping.util.subscribeSafe

class PostsListPresenter : BaseViperListPresenter<RowItem, PostsListContract.View, PostsListContract.Interactor, PostsListContract.Routing>() {

    /**
     * Holds the ids of the main items from the latest getData only; it is cleared before each
     * refill and is handed to the details screen.
     */
    private val listItemsIds: MutableList<Int> = mutableListOf()
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE) val listItems: MutableList<RowItem> = mutableListOf()

    override fun createInteractor() = PostsListContract.Module.interactor()
    override fun createRouting() = PostsListContract.Module.routing()
    /**
     * A click on any row passes the id of every current main item, so extras are not included in
     * the ids.
     */
    override fun handleItemClick(clickedItem: RowItem) = routing.goToPostSingle(clickedItem.id, listItemsIds.toIntArray())


    override fun getData(dataUrl: String, extraDataUrl: String?): Observable<List<RowItem>> =
        interactor.getItems(dataUrl)
            .doOnSuccess {
                listItemsIds.clear()
                listItemsIds.addAll(it.map { post -> post.id })
                // listItems is not cleared here, so each getData call appends to what earlier
                // calls added.
                listItems.addAll(it)
            }
            .toObservable()
            .flatMapSingle { _ ->
                interactor
                    .getExtraPosts(extraDataUrl ?: "")
                    .doOnSuccess {
                        if(it.isNotEmpty()) {
                            // The marker uses Int.MAX_VALUE as its id; its flag is true when main
                            // items were already added, false when the main list was empty.
                            listItems.add(RowItem.MidSection(Int.MAX_VALUE, !listItems.isEmpty()))
                            listItems.addAll(it)
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { itListItems ->
                        itListItems.forEach { extraPost ->
                            extraPost.shop = interactor.findShopById(extraPost.id)
                        }
                    }
                    .onErrorResumeNext { Single.just(listOf<RowItem.ExtraShops>()) }
            }
            .map {
                // Whatever the extras call returned, the emitted value is the shared listItems, so
                // a failed extras call still shows the main items.
                listItems
            }

    override fun attachView(view: PostsListContract.View?) {
        super.attachView(view)
        // Event subscriptions are made only when the view exposes a uiEvents stream; both are
        // registered through addSubscription.
        view?.uiEvents?.let {
            val subscriptions = mutableListOf(
                postClicked(it),
                followShop(it)
            )
            subscriptions.forEach { subscription ->
                addSubscription(subscription)
            }
        }
    }

    private fun postClicked(p: Observable<AllListUiEvents>) = p.ofType<PostsListEvents.PostItemClicked>()
        .subscribeSafe {
            routing.goToPostSingle(it.postId, it.idsToLoad)
        }

    /**
     * Events with a null shop are dropped; a shop whose subscribed flag is null is treated as not
     * followed and gets followed.
     */
    private fun followShop(p: Observable<AllListUiEvents>) = p.ofType<PostsListEvents.FollowShopClicked>()
        .filter { it.shop != null }
        .flatMapSingle {
            it.shop?.let { shop ->
                if (shop.subscribed == true) {
                    interactor.unfollowShopById(shop.id)
                }
                else {
                    interactor.followShopById(shop.id)
                }
            }
        }
        .map { shop ->
            // Replace the matching extra shop entry with one carrying the new follow state
            listItems.filterIsInstance<RowItem.ExtraShops>()
                .firstOrNull { shop.id == it.id }
                ?.let { extraShops ->
                    listItems.set(listItems.indexOf(extraShops), extraShops.copy(isSubscribed = shop.subscribed))
                }
        }
        .map {
            // Every entry, the marker included, is wrapped as loaded data before it is handed to
            // the view.
            listItems.map{
                Loadable.Data(it)
            }
        }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeSafe {
            // The view is read when each result arrives, so nothing is shown if it has been
            // detached by then.
            view?.showItems(it)
        }

}
