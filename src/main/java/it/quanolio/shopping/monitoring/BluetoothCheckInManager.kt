package it.quanolio.shopping.monitoring

import io.reactivex.subjects.PublishSubject

import com.kontakt.sdk.android.common.profile.IBeaconDevice

import io.reactivex.android.schedulers.AndroidSchedulers.mainThread

import io.reactivex.schedulers.Schedulers.io

import io.reactivex.Maybe
import io.reactivex.Observable

import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Region
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.util.checkin.ICheckInLimitsChecker
import it.quanolio.shopping.util.checkin.IPointsFacade

/**
 * Turns beacon sightings into foreground region check-ins and publishes CheckInSuccess or Error.
 */
internal class BluetoothCheckInManager(
    private val beaconSearchManager: IBeaconSearchManager,
    private val pointsFacade: IPointsFacade,
    private val authFacade: IAuthFacadeAdapter,
    private val foregroundCheckIn: IForegroundCheckIn,
    private val cacheManager: ICacheManager,
    private val checkinsLimitsChecker: ICheckInLimitsChecker
) : IBluetoothCheckInManager {
    /**
     * True while a check-in is in flight; beacons arriving meanwhile are dropped by the filter
     * rather than queued.
     */
    private var isAttemptingToCheckin = false
    private var isScanning = false

    private val checkInEventsEmitter: PublishSubject<BluetoothScanningEvent> = PublishSubject.create()
    /**
     * Attempts per region, cleared only by resetAttemptsCounts.
     */
    private val attemptsMap: MutableMap<Region, Int> = mutableMapOf()

    init {
        // The inner onErrorReturnItem turns a failed check-in into Error and keeps the stream
        // alive. The outer one emits Error and then completes, which also completes
        // checkInEventsEmitter.
        beaconSearchManager
            .observeBeaconDevices()
            .subscribeOn(io())
            .observeOn(mainThread())
            // On the main thread, where the check-in below sets the flag as it starts.
            .filter { !isAttemptingToCheckin }
            .flatMapMaybe { beaconDevice ->
                attemptCheckInIfConditionsAreMet(beaconDevice)
                    .doOnSubscribe { isAttemptingToCheckin = true }
                    .doFinally { isAttemptingToCheckin = false }
                    .map<BluetoothScanningEvent> { BluetoothScanningEvent.CheckInSuccess(it) }
                    .doOnSuccess { cacheManager.clearCacheByTags(KeyTag.LOYALTY_BALANCE) }
                    .onErrorReturnItem(BluetoothScanningEvent.Error)
            }
            .onErrorReturnItem(BluetoothScanningEvent.Error)
            .subscribe(checkInEventsEmitter)
    }

    override fun resetAttemptsCounts() = attemptsMap.clear()

    override fun startScanning() {
        if (!isScanning) {
            isScanning = true
            beaconSearchManager.startScan()
        }
    }

    override fun stopScanning() {
        if (isScanning) {
            beaconSearchManager.stopScan()
            isScanning = false
            // Resets the in-flight flag so the next scan is not filtered out by a check-in that
            // was abandoned.
            isAttemptingToCheckin = false
        }
    }

    override fun observeCheckIns(): Observable<BluetoothScanningEvent> = checkInEventsEmitter

    private fun attemptCheckInIfConditionsAreMet(beaconDevice: IBeaconDevice): Maybe<Pair<Action, Region>> {
        /**
         * Bail from scanning, no point scanning if any of the conditions below are true:
         * - user is not logged in.
         * - daily or weekly check in limit is reached.
         */
        if (!isUserLoggedIn() ||
            checkinsLimitsChecker.isDailyRegionVisitsLimitReached() ||
            checkinsLimitsChecker.isWeeklyCheckInLimitReachedForAllRegionsToday()
        ) {
            // Ends scanning; nothing restarts it until startScanning is called again.
            stopScanning()
            return Maybe.empty()
        }

        // Find region the beacon device referenced maps to if it's valid for check-in.
        val regionValidForCheckin = getRegionValidForCheckin(beaconDevice)

        /**
         * Scanning will continue if region is not found. If region is found validate attempt counts wrt
         * to region.
         */
        regionValidForCheckin ?: return Maybe.empty()

        val currentAttemptCountForRegion = attemptsMap[regionValidForCheckin] ?: 0

        // At most five attempts per region. With the count at 4 one more attempt runs; at 5 the
        // beacon is ignored.
        if (currentAttemptCountForRegion >= 5) {
            return Maybe.empty()
        }

        // Counted before the check-in runs, so failed attempts use up the limit too.
        attemptsMap[regionValidForCheckin] = currentAttemptCountForRegion + 1

        // Append region to result of check in promise.
        return foregroundCheckIn
            .regionCheckIn(regionValidForCheckin)
            .toMaybe()
            .observeOn(mainThread())
            .map { result -> Pair(result, regionValidForCheckin) }
    }

    private fun getRegionValidForCheckin(beaconDevice: IBeaconDevice): Region? {
        /**
         * A valid region is active and is not the subject of any of today's actions of type 4.
         * A beacon matches a region by uuid (ignoring case) and, where the region sets them,
         * by major and minor identifiers.
         */
        val checkInActionsAvailableForToday = pointsFacade.getActionsForToday().filter { action -> action.action_type == 4 }
        val subjectIdsAvailableForCheckIn = checkInActionsAvailableForToday.map { it.subject_id }
        val validAvailableRegions = pointsFacade.getRegionsForToday().filter { region -> !subjectIdsAvailableForCheckIn.contains(region.id) && region.isActive }

        // When several regions match, list order decides which one is checked in.
        return validAvailableRegions.firstOrNull { region ->
            region.uuid.equals(beaconDevice.proximityUUID.toString(), ignoreCase = true) &&
                (region.major == null || region.major == beaconDevice.major) &&
                (region.minor == null || region.minor == beaconDevice.minor)
        }
    }

    private fun isUserLoggedIn(): Boolean = authFacade.isLoggedIn()
}
