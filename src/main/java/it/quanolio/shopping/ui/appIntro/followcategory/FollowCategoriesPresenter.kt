/*
 * Drives the follow-categories intro screen. On attach it fills the view with the interactor's
 * shop categories, then listens to the view's click streams and keeps a set of chosen category ids
 * in step with the interactor's subscribe and unsubscribe calls. A done click logs the chosen ids
 * and then routes to the main screen. Start and stop events are passed to the interactor for
 * screen logging. If the attached view is null, no streams are subscribed.
 */
package it.quanolio.shopping.ui.appIntro.followcategory

import android.content.Context

import androidx.annotation.VisibleForTesting

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.Single

import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.subscribeSafe

class FollowCategoriesPresenter : BaseRxPresenter<FollowCategoriesContract.View, FollowCategoriesContract.Interactor, FollowCategoriesContract.Routing>() {

    // ids of the subscribed categories
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val subscribedCategories: MutableSet<Int> = hashSetOf()

    /**
     * presentAllItems is called once, after the last category has been added.
     */
    private fun createCategoryItems() {
        interactor.shopCategories.forEach {
            view?.addCategoryItem(it)
        }
        view?.presentAllItems()
    }

    /**
     * The set is updated before the interactor call, and the set alone supplies the ids logged on
     * done.
     */
    private fun subscribeCategory(ctxCatId: Pair<Context, Int>, screen: AnalyticsEvent.ScreenEnum) {
        subscribedCategories.add(ctxCatId.second)
        interactor.subscribeCategory(ctxCatId.first, ctxCatId.second, screen)
    }

    private fun unsubscribeCategory(ctxCatId: Pair<Context, Int>, screen: AnalyticsEvent.ScreenEnum) {
        subscribedCategories.remove(ctxCatId.second)
        interactor.unsubscribeCategory(ctxCatId.second, screen)
    }

    override fun attachView(view: FollowCategoriesContract.View?) {
        super.attachView(view)
        createCategoryItems()

        addSubscription(view?.let {
            view.uncheckedCategoryItemClicked
                ?.subscribeSafe({
                    subscribeCategory(it, view.screen)
                })
        })

        addSubscription(view?.let {
            view.checkedCategoryItemClicked
                ?.subscribeSafe({
                    unsubscribeCategory(it, view.screen)
                })
        })

        // A done click without a guest id becomes -1 and is filtered out, so nothing is logged and
        // there is no navigation.
        addSubscription(view?.doneButtonClicked?.let {
            it
                // -1 marks a missing guest id
                .map { interactor.guestId ?: -1 }
                .filter { it != -1 }
                .flatMapSingle {
                    // With no ids chosen, nothing is logged, but Single.just still lets the click
                    // reach goToMain.
                    if (subscribedCategories.isEmpty()) {
                        return@flatMapSingle Single.just(Unit)
                    } else {
                        // Ids are comma-joined, so {3, 7} gives "3,7" in hash-set order. A failed
                        // log becomes Unit, so navigation still happens. The work runs on the io
                        // scheduler, and the result comes back on the main thread for routing.
                        return@flatMapSingle interactor.logSubscribedCategories(it, subscribedCategories.joinToString(","))
                                .onErrorReturn { Unit }
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    }
                }
                .subscribeSafe({
                    routing.goToMain()
                })
        })

        addSubscription(view?.let { thisView ->
            thisView.onStartCalled?.subscribeSafe({
                interactor.logStartView(thisView.screen)
            })
        })

        addSubscription(view?.let { thisView ->
            thisView.onStopCalled
                    ?.subscribeSafe({
                        interactor.logStopView(thisView.screen)
                    })
        })
    }

    override fun createInteractor(): FollowCategoriesContract.Interactor {
        return FollowCategoriesContract.Module.interactor()
    }

    override fun createRouting(): FollowCategoriesContract.Routing {
        return FollowCategoriesContract.Module.routing()
    }

}
