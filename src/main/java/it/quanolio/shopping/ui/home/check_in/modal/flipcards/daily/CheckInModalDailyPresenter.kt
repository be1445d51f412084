/*
 * Builds the daily check-in card's list of region status icons and marks them for the running
 * check-in animation. attachView listens to the view's UiEvent stream. Four event types each read
 * the statuses again on the IO scheduler, apply a marking function and bind the result on the main
 * thread. The weekly-checkins click logs a click and flips the card. Every subscription goes to
 * addSubscription, so the base presenter holds them together.
 */
package it.quanolio.shopping.ui.home.check_in.modal.flipcards.daily

import androidx.annotation.VisibleForTesting
import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.check_in.CheckInAnimationState
import it.quanolio.shopping.ui.home.check_in.PointsStatusIconModel
import it.quanolio.shopping.ui.home.check_in.modal.CheckInModalEvent
import it.quanolio.shopping.util.subscribeSafe

/**
 * Returns a new list with the same size and order, so an empty input gives an empty list. Only
 * NOT_CHECKED_IN entries are copied with SHOW_LOADING; every other entry is the same instance. For
 * example, [NOT_CHECKED_IN, CHECKED_IN] becomes [a loading copy, the original].
 */
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
fun List<PointsStatusIconModel>.mapToShowLoadingIfNeeded(): List<PointsStatusIconModel> {
    return map { pointStatusIconModel ->
        if (pointStatusIconModel.checkInStatus == PointsStatusIconModel.RegionCheckInStatus.NOT_CHECKED_IN) {
            pointStatusIconModel.copy(animationState = CheckInAnimationState.SHOW_LOADING)
        } else {
            pointStatusIconModel
        }
    }
}

/**
 * Mirrors mapToShowLoadingIfNeeded: only CHECKED_IN entries are copied with SHOW_SUCCESS, and the
 * rest pass through unchanged.
 */
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
fun List<PointsStatusIconModel>.mapToShowSuccessIfNeeded(): List<PointsStatusIconModel> {
    return map { pointStatusIconModel ->
        if (pointStatusIconModel.checkInStatus == PointsStatusIconModel.RegionCheckInStatus.CHECKED_IN) {
            pointStatusIconModel.copy(animationState = CheckInAnimationState.SHOW_SUCCESS)
        } else {
            pointStatusIconModel
        }
    }
}

/**
 * Shows today's regions and marks them while a check-in runs (loading on the regions not yet
 * checked in) and after it succeeds (success on the checked-in ones).
 */
class CheckInModalDailyPresenter : BaseRxPresenter<CheckInModalDailyContract.View,
        CheckInModalDailyContract.Interactor, CheckInModalDailyContract.Routing>() {

    override fun createInteractor() = CheckInModalDailyContract.Module.interactor()

    override fun createRouting() = CheckInModalDailyContract.Module.routing()

    override fun attachView(view: CheckInModalDailyContract.View?) {
        super.attachView(view)
        // If the view is null, nothing is subscribed. OnViewCreated and NoBeaconFound bind the
        // statuses unmarked.
        view?.uiEvents?.let { events ->
            listOf(
                bindOn(events, CheckInModalEvent.OnViewCreated::class.java) { it },
                bindOn(events, CheckInModalEvent.NoBeaconFound::class.java) { it },
                bindOn(events, CheckInModalEvent.CheckingIn::class.java) { it.mapToShowLoadingIfNeeded() },
                bindOn(events, CheckInModalEvent.CheckedIn::class.java) { it.mapToShowSuccessIfNeeded() },
                events.ofType(CheckInModalEvent.WeeklyCheckinsClick::class.java).subscribeSafe {
                    // This subscriber has no observeOn, so it runs on whichever thread emits the
                    // click.
                    interactor.logWeeklyPointsClick()
                    // Reads the presenter's view when the event arrives, not the parameter
                    // captured at attach.
                    this.view?.flipCardView()
                }
            ).forEach { addSubscription(it) }
        }
    }

    /**
     * On each event of the given type, reads today's statuses again and binds them as [map] marks
     * them.
     */
    private fun <E : UiEvent> bindOn(uiEvents: Observable<UiEvent>, type: Class<E>,
                                     map: (List<PointsStatusIconModel>) -> List<PointsStatusIconModel>) =
            uiEvents.ofType(type)
                    .observeOn(Schedulers.io())
                    .map { map(interactor.getPointsStatuses()) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeSafe { view?.bindPointsStatuses(it) }
}
