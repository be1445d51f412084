/*
 * Runs the search screen. Typed text is debounced and trimmed, and each non-blank query starts a
 * primary and a related request whose results are shown as list sections. The fields latestQuery
 * and hasPrimaryResult are reset when a query starts and later read by the result and error
 * handlers, which use them to decide whether to show the no-results message. Clicked items are
 * routed by type; objects missing from disc are fetched and saved before their details open. All
 * view subscriptions are registered in attachView before the base class attaches the view.
 */
package it.quanolio.shopping.ui.search

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.exceptions.CompositeException
import io.reactivex.Observable
import io.reactivex.Single
import io.realm.RealmModel
import it.quanolio.androidsdk.models.Event
import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.search.model.SearchListItem
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.api.search.model.SearchSectionItem
import it.quanolio.shopping.ui.search.error.SearchRelatedRequestError
import it.quanolio.shopping.util.exhaustive
import it.quanolio.shopping.util.subscribeSafe
import java.util.concurrent.TimeUnit
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class SearchPresenter : BaseRxPresenter<SearchContract.View, SearchContract.Interactor, SearchContract.Routing>() {

    /**
     * The last non-blank trimmed query sent for searching; used in the no-results message and in
     * click logging.
     */
    private var latestQuery = ""
    /**
     * Reset for each new query and set only when a primary response with items arrives, so a later
     * empty or failed related response shows no-results only if nothing primary was displayed.
     */
    private var hasPrimaryResult = false

    // Opens the details from disc if cached, otherwise fetches and stores the object first.
    private inline fun <reified T : RealmModel> openRealmObjectDetails(id: Int, type: SearchResultType, noinline extraNetworkSuccessActions: (T.() -> Unit)? = null) {
        if (interactor.isPresentOnDisc(id, T::class)) {
            routing.goToDetails(type, id)
        } else {
            // Navigation happens only after doOnSuccess has saved the object and run the extra
            // actions, so details open with the object already stored; a failed fetch shows an
            // error and does not navigate.
            addSubscription(
                    interactor.getItemFromNetwork(id, T::class)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSuccess { obj ->
                                interactor.saveObjectOnDisc(obj)
                                extraNetworkSuccessActions?.invoke(obj)
                            }.subscribe({ routing.goToDetails(type, id) }, { view?.displayError() })
            )
        }
    }

    /**
     * The clear button is toggled on every keystroke, before the 300 ms debounce, so it reacts at
     * once. Because distinctUntilChanged runs after trim, typing "shoe " after "shoe" starts no
     * new search.
     */
    private fun searchQueryChange(view: SearchContract.View): Observable<String>? = view.searchTextChanged
            ?.doOnNext {
                if (it.isNotEmpty()) view.showClearTextButton() else view.hideClearTextButton()
            }
            ?.debounce(300, TimeUnit.MILLISECONDS)
            ?.map { it.trim().toString() }
            ?.distinctUntilChanged()

    override fun attachView(view: SearchContract.View?) {
        view?.run {
            // Each distinct query clears the list; blank queries show the empty-query info and
            // stop at the filter.
            addSubscription(
                    searchQueryChange(this)
                            ?.observeOn(AndroidSchedulers.mainThread())
                            ?.doOnNext { this.clearAllItems() }
                            ?.filter { it.isBlank().apply { if (this) this@run.showEmptyQueryInfo() }.not() }
                            ?.doOnNext {
                                // State is reset on the main thread before switching to io for the
                                // requests.
                                latestQuery = it
                                hasPrimaryResult = false
                                this.hideInfoTexts()
                                this.showLoading(true)
                            }
                            ?.observeOn(Schedulers.io())
                            ?.switchMap {
                                // Both requests are subscribed together, but the primary list is
                                // emitted before the related list, and errors wait until both
                                // finish; two failures arrive as a CompositeException. Related
                                // failures are wrapped so they can be told apart, and unknown
                                // groups are dropped. switchMap discards the results of an older
                                // query when a new one arrives.
                                Observable.concatArrayEagerDelayError(
                                        interactor.makePrimaryRequest(it, primarySearchType).toObservable(),
                                        interactor.makeRelatedRequest(it, primarySearchType)
                                                .onErrorResumeNext { Single.error(SearchRelatedRequestError(it)) }
                                                .map { it.filter { it.group != SearchResultType.unknown } }
                                                .toObservable()
                                )
                            }
                            ?.observeOn(AndroidSchedulers.mainThread())
                            ?.doOnError {
                                // Both failing, or only the related request failing, ends loading;
                                // a lone primary failure only displays the error. retry then
                                // resubscribes the whole chain, so searching keeps working after
                                // any error.
                                displayError()
                                if (it is CompositeException) {
                                    showLoading(false)
                                    showNoResultsInfo(latestQuery)
                                } else if (it is SearchRelatedRequestError) {
                                    showLoading(false)
                                    if (!hasPrimaryResult) showNoResultsInfo(latestQuery)
                                }
                            }
                            ?.retry()
                            ?.subscribe {
                                // A list whose first group name matches primarySearchType is the
                                // primary response, and loading stays on while the related one is
                                // pending. Example: primary [posts, 3 items] sets
                                // hasPrimaryResult; a related [] that follows ends loading without
                                // no-results.
                                if (it.isNotEmpty()) {
                                    if (it[0].group.name == primarySearchType) {
                                        if (it[0].items.isNotEmpty()) {
                                            hasPrimaryResult = true
                                            displayPrimaryResponse(interactor.makeSection(it[0]))
                                        }
                                    } else {
                                        showLoading(false)
                                        val sections = mutableListOf<SearchListItem>()
                                        it.forEach { sections.addAll(interactor.makeSection(it)) }
                                        displayRelatedResponse(sections)
                                    }
                                } else {
                                    showLoading(false)
                                    if (!hasPrimaryResult) showNoResultsInfo(latestQuery)
                                }
                            }
            )

            addSubscription(clearTextClicked.subscribeSafe { clearSearchText() })
            addSubscription(
                    itemClicked.subscribeSafe { item ->
                        interactor.logResultItemClick(item.id, item.type, latestQuery)
                        // exhaustive forces every SearchResultType case to be handled here.
                        when (item.type) {
                            // For posts, the content HTML is cached only on the network path,
                            // before navigating.
                            SearchResultType.posts -> openRealmObjectDetails<Post>(item.id, item.type) { interactor.cachePostContentHtml(this@run.context, this) }
                            SearchResultType.activities -> openRealmObjectDetails<Event>(item.id, item.type)
                            SearchResultType.shops -> {
                                // A shop with details opens them; otherwise a shop with active
                                // posts opens its posts; any other shop click does nothing.
                                if (interactor.shopHasDetails(item.id)) {
                                    openRealmObjectDetails<Shop>(item.id, item.type)
                                } else if (interactor.shopHasActivePosts(item.id)) {
                                    routing.goToShopPosts(item.id)
                                } else {}
                            }
                            // Prizes are always fetched from the network, never read from disc,
                            // and the fetched reward is passed to routing.
                            SearchResultType.prizes ->
                                addSubscription(interactor.getItemFromNetwork(item.id, RowItem.Reward::class)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doOnSuccess { routing.goToDetails(item.type, item.id, it) }
                                        .subscribeSafe())
                            SearchResultType.films ->
                                routing.goToFilms()
                            SearchResultType.unknown -> {
                            }
                        }.exhaustive
                    }
            )

            addSubscription(
                    itemActionClicked.subscribeSafe {
                        when (it.type) {
                            // Only shop items respond to the action button, by toggling the shop
                            // subscription for this screen.
                            SearchResultType.shops -> interactor.toggleShopSubscription(this@run.context, it.id, this@run.screen)
                            else -> {
                            }
                        }
                    }
            )

            // Start and stop of the view are logged against the same screen value.
            addSubscription(this@run.onStartCalled.subscribeSafe { interactor.logStartView(screen) })
            addSubscription(this@run.onStopCalled.subscribeSafe { interactor.logStopView(screen) })
        }
        super.attachView(view)
    }

    override fun createInteractor() = SearchContract.Module.interactor()

    override fun createRouting() = SearchContract.Module.routing()
}
