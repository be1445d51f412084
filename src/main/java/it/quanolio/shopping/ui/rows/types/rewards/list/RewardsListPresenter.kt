/*
 * Presents a rewards list: it shows placeholder rows while loading, then reward rows with an
 * optional category row, and sends reward taps to a details screen. attachView reads whether
 * categories are hidden and subscribes to the view's events. An OnResume event stores the data
 * URL, which later category clicks reuse to reload the list. Each successful load, through getData
 * or a category click, replaces listItems on the main thread with the loaded rewards. A reward
 * click hands that list and its ids to routing.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.RewardsListUiEvents
import it.quanolio.shopping.ui.rows.helper.BaseViperListPresenter
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardsListItemType
import it.quanolio.shopping.util.subscribeSafe

class RewardsListPresenter :
    BaseViperListPresenter<RewardsListItemType, RewardsListContract.View,
            RewardsListContract.Interactor, RewardsListContract.Routing>() {
    /**
     * Set in attachView from the view; the first placeholder choice and showItems both use it to
     * leave out the category row.
     */
    private var shouldHideCategories: Boolean = false
    private val listItems = mutableListOf<RowItem.Reward>()
    /**
     * Keeps its initial value until the first OnResume event arrives, and categoryClicked requests
     * items with whatever value it holds.
     */
    private var dataUrl = ""

    override val loadDataEventType = AllListUiEvents.OnResume::class.java

    override fun getLoadingObjects(): List<Loadable.LoadingObject<RewardsListItemType>> {
        return mutableListOf<Loadable.LoadingObject<RewardsListItemType>>().apply {
            if (shouldHideCategories) {
                add(rewardLoadingItem)
            } else {
                add(rewardCategoryLoadingItem)
            }

            (2..8).forEach { _ ->
                add(rewardLoadingItem)
            }
        }
    }

    override fun showItems(items: List<Loadable<RewardsListItemType>>) {
        view?.showItems(if (shouldHideCategories) {
            items.filter {
                // Only Categories data and the category placeholder are removed; every other item
                // passes through unchanged.
                val shouldHide = when (it) {
                    is Loadable.Data -> it.data is RewardsListItemType.Categories
                    is Loadable.LoadingObject -> it == rewardCategoryLoadingItem
                }

                !shouldHide
            }
        } else { items })
    }

    override fun createInteractor() = RewardsListContract.Module.interactor()

    override fun createRouting() = RewardsListContract.Module.routing()

    override fun handleItemClick(clickedItem: RewardsListItemType) {
        when (clickedItem) {
            is RewardsListItemType.Reward ->
                routing.goToRewardDetails(
                    clickedItem.item.id,
                    listItems.map { reward -> reward.id }.toIntArray(),
                    listItems
                )
            else -> Unit
        }
    }

    override fun attachView(view: RewardsListContract.View?) {
        super.attachView(view)

        view?.uiEvents?.let { eventStream ->
            shouldHideCategories = view.shouldHideCategories()

            listOf(categoryClicked(eventStream), loadData(eventStream)).forEach {
                addSubscription(it)
            }
        }
    }

    private fun categoryClicked(uiEvents: Observable<AllListUiEvents>): Disposable {
        return uiEvents
            .ofType(RewardsListUiEvents.CategoryClicked::class.java)
            .subscribeOn(Schedulers.io())
            .filter {
                // Clicking the category that is already selected does not reload.
                !it.category.isSelected
            }
            .flatMapSingle { event ->
                interactor.getItems(dataUrl, event.category)
                    .subscribeOn(Schedulers.io())
                    .updateItemsList()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe { list ->
                view?.showItems(list.map { Loadable.Data(it) as Loadable<RewardsListItemType> })
            }
    }

    private fun loadData(uiEvents: Observable<AllListUiEvents>): Disposable {
        return uiEvents
            .ofType(loadDataEventType)
            .subscribeOn(Schedulers.io())
            .subscribeSafe { resume ->
                dataUrl = resume.data.dataUrl
            }
    }

    private fun Single<List<RewardsListItemType>>.updateItemsList(): Single<List<RewardsListItemType>> {
        // Switching to the main thread first keeps every change to listItems on that one thread;
        // only Reward entries are kept, unwrapped to their items.
        return observeOn(AndroidSchedulers.mainThread()).doOnSuccess {
            listItems.clear()
            listItems.addAll(it.filterIsInstance<RewardsListItemType.Reward>().map { reward ->
                reward.item
            })
        }
    }

    override fun getData(dataUrl: String, extra: String?): Observable<List<RewardsListItemType>> {
        // Loads without a category, unlike categoryClicked, and still refreshes listItems before
        // emitting.
        return interactor.getItems(dataUrl)
            .subscribeOn(Schedulers.io()).updateItemsList().toObservable()
    }
}
