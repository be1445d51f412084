/*
 * Drives the see-all screen from the view's event stream. attachView subscribes to SearchClicked
 * and ExtrasReceived and keeps both disposables through addSubscription. ExtrasReceived checks the
 * extras, stores the search type and analytics screen for the row type, picks the matching list
 * fragment and has routing show it. SearchClicked logs the tap with the stored screen and opens
 * search with the stored type, so it depends on ExtrasReceived having set those lateinit fields
 * first.
 */
package it.quanolio.shopping.ui.rows.allList

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.ui.rows.common.EpoxyListFragment
import it.quanolio.shopping.ui.rows.common.ListFragmentData
import it.quanolio.shopping.ui.rows.types.activities.list.ActivitiesListFragment
import it.quanolio.shopping.ui.rows.types.competitions.list.CompetitionsListFragment
import it.quanolio.shopping.ui.rows.types.films.list.FilmsListFragment
import it.quanolio.shopping.ui.rows.types.posts.list.PostsListFragment
import it.quanolio.shopping.ui.rows.types.rewards.list.RewardsListFragment
import it.quanolio.shopping.util.subscribeSafe
import it.quanolio.shopping.util.events.AnalyticsEvent

class AllListPresenter : BaseRxPresenter<AllListContract.View, AllListContract.Interactor, AllListContract.Routing>() {

    /**
     * Reading this before assignSearchType has run throws UninitializedPropertyAccessException.
     */
    private lateinit var searchType: SearchResultType
    /**
     * Stays unassigned when assignScreenEnum takes its else branch.
     */
    private lateinit var screenEnum: AnalyticsEvent.ScreenEnum

    /**
     * For example, REWARD_CATEGORY maps to prizes, and COMPETITIONS falls to the else branch and
     * gets unknown.
     */
    private fun assignSearchType(rowType: RowType) {
        searchType = when (rowType) {
            RowType.FILMS -> SearchResultType.films
            RowType.POSTS -> SearchResultType.posts
            RowType.ACTIVITIES -> SearchResultType.activities
            RowType.REWARDS, RowType.REWARD_CATEGORY -> SearchResultType.prizes
            else -> SearchResultType.unknown
        }
    }

    private fun assignScreenEnum(rowType: RowType) {
        screenEnum = when (rowType) {
            RowType.FILMS -> AnalyticsEvent.ScreenEnum.FILMS
            RowType.POSTS -> AnalyticsEvent.ScreenEnum.POSTS
            RowType.ACTIVITIES -> AnalyticsEvent.ScreenEnum.EVENTS
            RowType.REWARDS, RowType.REWARD_CATEGORY -> AnalyticsEvent.ScreenEnum.PRIZES
            RowType.COMPETITIONS -> AnalyticsEvent.ScreenEnum.COMPETITIONS
            else -> return
        }
    }

    override fun createInteractor(): AllListContract.Interactor {
        return AllListContract.Module.interactor()
    }

    override fun createRouting(): AllListContract.Routing {
        return AllListContract.Module.routing()
    }

    override fun attachView(view: AllListContract.View?) {
        super.attachView(view)
        // If the view or its stream is null, no subscription is made and the screen gets no
        // events.
        view?.uiEvents?.let { uiEvents ->
            arrayListOf(
                    searchClicked(uiEvents),
                    extrasReceived(uiEvents)
            ).forEach {
                addSubscription(it)
            }
        }
    }

    private fun searchClicked(uiEvents: Observable<AllListsActivityUiEvents>): Disposable {
        return uiEvents.ofType(AllListsActivityUiEvents.SearchClicked::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSafe {
                    // Both lateinit fields are read here, so a search tap before any
                    // ExtrasReceived has been handled throws.
                    interactor.logSearchClicked(screenEnum)
                    routing.goToSearch(searchType)
                }
    }

    private fun extrasReceived(uiEvents: Observable<AllListsActivityUiEvents>): Disposable {
        // There is no observeOn, so this runs on the emitting thread, which is the activity's
        // onCreate.
        return uiEvents.ofType(AllListsActivityUiEvents.ExtrasReceived::class.java)
                .subscribeSafe {
                    // Besides rejecting bad input, this check lets the compiler treat seeAllUrl as
                    // non-null further down.
                    if (it.seeAllUrl.isNullOrEmpty()) {
                        throw Exception("See all url is null or empty")
                    }

                    if (it.toolbarTitle.isNullOrEmpty()) {
                        throw Exception("Page title is null or empty")
                    }

                    if (it.rowType == null) {
                        throw Exception("RowType is null")
                    }

                    // These assignments run before the fragment choice, so a row type that then
                    // throws has already overwritten searchType.
                    assignSearchType(it.rowType)
                    assignScreenEnum(it.rowType)

                    // The `when` expression covers every RowType case without an else, so a new
                    // RowType must be added here or this will not compile.
                    val fragment: EpoxyListFragment<*, *> = when (it.rowType) {
                        RowType.ACTIVITIES -> ActivitiesListFragment()
                        RowType.FILMS -> FilmsListFragment()
                        RowType.POSTS -> PostsListFragment()
                        // The flag is the only difference between the two reward row types: false
                        // for REWARDS, true for REWARD_CATEGORY.
                        RowType.REWARDS -> RewardsListFragment.newInstance(false)
                        RowType.REWARD_CATEGORY -> RewardsListFragment.newInstance(true)
                        RowType.COMPETITIONS -> CompetitionsListFragment()
                        RowType.UNKNOWN -> throw Exception("Unknown Item cannot start a list")

                        RowType.ACTIVITY,
                        RowType.POST,
                        RowType.FILM,
                        RowType.REWARD,
                        RowType.COMPETITION -> throw Exception("Single Items cannot start a list")
                    }

                    // seeAllExtraUrl is passed on unchecked and may be null, unlike the URL and
                    // title.
                    routing.startListFragment(
                            fragment,
                            ListFragmentData(
                                    it.seeAllUrl,
                                    it.seeAllExtraUrl,
                                    it.toolbarTitle,
                                    it.rowType,
                                    screenEnum
                            )
                    )
                }
    }
}
