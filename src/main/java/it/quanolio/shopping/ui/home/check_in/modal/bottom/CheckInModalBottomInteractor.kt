/*
 * Backs the check-in bottom sheet by delegating permission, location-service and visit-limit
 * queries to injected collaborators, logging analytics click events, and running beacon check-ins.
 * checkIn skips regions already checked in today, picks the first active region matching the
 * beacon, and returns that region's check-in as an Observable. The attempting flag blocks
 * overlapping check-ins until the stream emits or ends. isInRegion asks the app's check-in
 * strategy whether the beacon belongs to the current organization.
 */
package it.quanolio.shopping.ui.home.check_in.modal.bottom

import com.kontakt.sdk.android.common.profile.IBeaconDevice
import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Observable
import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Region
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.monitoring.IForegroundCheckIn
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.home.check_in.IPermissionManager
import it.quanolio.shopping.util.checkin.ICheckInLimitsChecker
import it.quanolio.shopping.util.checkin.IPointsFacade
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CheckInModalBottomInteractor : BaseRxInteractor(),
    CheckInModalBottomContract.Interactor, KoinComponent {

    private val permissionManager: IPermissionManager by inject()
    private val pointsFacade: IPointsFacade by inject()
    private val checkInLimitsChecker: ICheckInLimitsChecker by inject()
    private val foregroundCheckIn: IForegroundCheckIn by inject()
    private val organizationRepository: IOrganizationRepository by inject()
    private val eventsFacade: IEventsLogger by inject()

    /**
     * Set when checkIn starts; cleared when no region matches, on the first emission, or when the
     * stream terminates.
     */
    private var attempting = false

    override fun hasLocationPermission(): Boolean {
        return permissionManager.hasLocationPermission()
    }

    override fun isLocationServicesEnabled(): Boolean {
        return permissionManager.isLocationServiceEnabled()
    }

    override fun logCheckInClick() {
        eventsFacade.logClickEvent(AnalyticsEvent.TypeEnum.CLICKED_CHECKIN_BUTTON)
    }

    override fun logCheckInSuccess() {
        eventsFacade.logClickEvent(AnalyticsEvent.TypeEnum.CHECKIN_BUTTON_SUCCEEDED)
    }

    override fun logCheckInTimedOut() {
        eventsFacade.logClickEvent(AnalyticsEvent.TypeEnum.CHECKIN_BUTTON_TIMED_OUT)
    }

    override fun logPointsInfoClick() {
        eventsFacade.logClickEvent(AnalyticsEvent.TypeEnum.CLICKED_POINT_CARD_INFO)
    }

    override fun isDailyRegionVisitsLimitReached(): Boolean {
        return checkInLimitsChecker.isDailyRegionVisitsLimitReached()
    }

    override fun isWeeklyCheckInLimitReachedForAllRegionsToday(): Boolean {
        return checkInLimitsChecker.isWeeklyCheckInLimitReachedForAllRegionsToday()
    }

    override fun checkIn(beacon: IBeaconDevice): Observable<List<Action>> {
        // A call made while another is pending gets an empty Observable, which completes without
        // emitting.
        if(attempting) return Observable.empty()
        attempting = true
        val checkInObservables = mutableListOf<Observable<Action>>()
        // subject ids of today's actions of type 4, matched against region ids below
        val checkInSubjectIds =
            pointsFacade.getActionsForToday().mapNotNull { action -> if (action.action_type == 4) { action.subject_id } else null }
        val remainingRegions = pointsFacade.getRegionsForToday().filter { r ->
            r.id !in checkInSubjectIds
        }
        // The UUID comparison ignores case, and a null major or minor on a region matches any
        // beacon value. For example, a region with major 10 and minor null matches beacons with
        // major 10 and any minor.
        val targetRegion = remainingRegions.find { region ->
            region.uuid.equals(beacon.proximityUUID.toString(), true)
                    && (region.major == null || region.major == beacon.major)
                    && (region.minor == null || region.minor == beacon.minor)
                    && region.isActive
        }
        targetRegion?.let {
            checkInObservables.add(foregroundCheckIn.regionCheckIn(it).toObservable())
        }
        // No stream is returned here, so nothing else would reset the flag; it must be cleared
        // before returning.
        if(checkInObservables.isEmpty()) {
            attempting = false
            return Observable.empty()
        }
        return Observable
            .combineLatest(checkInObservables) { dataObjects ->
                dataObjects.mapNotNull { it as Action? }
            }
            .doOnNext {
                attempting = false
            }
            .doFinally {
                attempting = false
            }
    }

    override fun isInRegion(beaconDevice: IBeaconDevice): Boolean {
        // Stays false when there is no organization or it has no id.
        var result = false
        organizationRepository.getOrganization()?.run {
            id?.let {
                result = AppStrategiesFactory.getInstance().checkinStrategy
                    .isInMallRegion(it, beaconDevice)
            }
        }
        return result
    }
}
