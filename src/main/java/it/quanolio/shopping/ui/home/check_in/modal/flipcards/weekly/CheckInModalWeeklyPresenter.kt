/*
 * Drives the weekly check-in flip card by turning view events into day-icon updates. When a view
 * attaches, five subscriptions filter its UI event stream by event type. Each rebuilds the day
 * icon list from the interactor and marks at most one icon with an animation state, or flips or
 * hides parts of the card. The view receives results on the main thread. The interactor supplies
 * region counts, the check-in day limit and the icon lists, and nothing is cached in the presenter
 * between events.
 */
package it.quanolio.shopping.ui.home.check_in.modal.flipcards.weekly

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.check_in.CheckInAnimationState
import it.quanolio.shopping.ui.home.check_in.CheckInDayIconModel
import it.quanolio.shopping.ui.home.check_in.modal.CheckInModalEvent
import it.quanolio.shopping.util.subscribeSafe
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class CheckInModalWeeklyPresenter : BaseRxPresenter<CheckInModalWeeklyContract.View,
        CheckInModalWeeklyContract.Interactor, CheckInModalWeeklyContract.Routing>() {

    override fun createInteractor() = CheckInModalWeeklyContract.Module.interactor()

    override fun createRouting() = CheckInModalWeeklyContract.Module.routing()

    /**
     * If the view or its uiEvents stream is null, no subscription is added, so events from that
     * view are never handled.
     */
    override fun attachView(view: CheckInModalWeeklyContract.View?) {
        super.attachView(view)
        val uiEvents = view?.uiEvents
        uiEvents?.let { events ->
            listOf(
                viewCreated(events),
                clickedDailyCheckinsButton(events),
                checkingIn(events),
                checkedIn(events),
                noBeaconsFound(events)
            ).forEach { addSubscription(it) }
        }
    }

    /**
     * Bind the day icons and hide the flip card button when there are fewer than two regions.
     */
    private fun viewCreated(uiEvents: Observable<UiEvent>) = uiEvents.ofType(CheckInModalEvent.OnViewCreated::class.java)
            .map { mapActionsToIconModels() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe { actions ->
                view?.bindDaysToView(actions)
                // A count of zero or one region hides the button, and the check runs on the main
                // thread after the icons are bound.
                if (getInteractor().getRegionCount() < 2) {
                    view?.hideFlipCardButton()
                }
            }

    /**
     * Log the daily points click and trigger the FlipCard action
     */
    private fun clickedDailyCheckinsButton(uiEvents: Observable<UiEvent>) = uiEvents.ofType(CheckInModalEvent.DailyCheckinsClick::class.java)
            .subscribeSafe {
                // The click is logged before the card flips, and both happen on whatever thread
                // emitted the event, since this chain sets no schedulers.
                getInteractor().logDailyPointsClick()
                view?.flipCardView()
            }

    /**
     * Prepare the CheckIn day icon
     */
    private fun checkingIn(uiEvents: Observable<UiEvent>) = uiEvents.ofType(CheckInModalEvent.CheckingIn::class.java)
            .subscribeOn(Schedulers.io())
            .map {
                val actionIcons = mapActionsToIconModels()
                // Only the first icon whose isCheckIn equals 2 gets the loading state; if none
                // matches, the list is bound unchanged.
                actionIcons.firstOrNull { it.isCheckIn == 2 }?.let {
                    it.animationState = CheckInAnimationState.SHOW_LOADING
                }

                actionIcons
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe { actions ->
                if (getInteractor().hasRegionsToday() && getInteractor().getRegionCount() > 1) {
                    view?.flipCardForCheckIn()
                } else {
                    view?.bindDaysToView(actions)
                }
            }

    /**
     * Show success on the last checked-in day
     */
    private fun checkedIn(uiEvents: Observable<UiEvent>) = uiEvents.ofType(CheckInModalEvent.CheckedIn::class.java)
            .subscribeOn(Schedulers.io())
            .map {
                val actionIcons = mapActionsToIconModels()
                // findLast scans from the end, so with several icons at 0 only the latest one
                // shows success.
                actionIcons.findLast { it.isCheckIn == 0 }?.let {
                    it.animationState = CheckInAnimationState.SHOW_SUCCESS
                }

                actionIcons
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe { actions ->
                view?.bindDaysToView(actions)
            }

    /**
     * On Beacon Not Found
     */
    private fun noBeaconsFound(uiEvents: Observable<UiEvent>) = uiEvents.ofType(CheckInModalEvent.NoBeaconFound::class.java)
            .map {
                // The map sits before subscribeOn here, but subscribeOn still moves the whole
                // upstream, including this mapping, onto the io scheduler.
                val actionIcons = mapActionsToIconModels()
                actionIcons.firstOrNull { it.isCheckIn == 2 }?.let {
                    it.animationState = CheckInAnimationState.SHOW_FAIL
                }

                actionIcons
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe { actions ->
                view?.bindDaysToView(actions)
            }

    /**
     * Each event recomputes the list from the interactor. For example, a limit of 5 calls
     * getLimitedCheckinsItems(5), while 7 takes the unlimited branch.
     */
    private fun mapActionsToIconModels(): List<CheckInDayIconModel> {
        val checkInDaysLimit = getInteractor().getCheckInDaysLimit()
        // A limit of 7 days shows the full, unlimited list
        return if (checkInDaysLimit == 7) {
            getInteractor().getNotLimitedCheckinsItems()
        } else {
            getInteractor().getLimitedCheckinsItems(checkInDaysLimit)
        }
    }
}
