/*
 * Drives BluetoothCheckInManager with in-test implementations of its collaborators to pin down
 * which beacon sightings lead to a region check-in. setUp makes the io and main-thread schedulers
 * run inline, points QuanolioRealm at a fresh file, and starts Koin with that Realm and a
 * TimeHelper. Each check-in therefore finishes inside the onNext that caused it. The test seeds
 * three regions and one action and pushes beacons through the PublishSubject returned by
 * observeBeaconDevices. It records which region ids reach regionCheckIn and which events the
 * manager emits. It then covers failures and the five-attempt limit, a signed-out guest, and
 * sightings that pile up before the main thread runs.
 */
package it.quanolio.shopping.monitoring

import android.content.Context

import com.kontakt.sdk.android.common.profile.IBeaconDevice

import io.reactivex.Single
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import io.reactivex.subjects.PublishSubject
import io.realm.Realm
import io.realm.RealmConfiguration

import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Region
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.manager.cache.CacheData
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.ui.home.check_in.modal.util.TimeProvider
import it.quanolio.shopping.util.ITimeHelper
import it.quanolio.shopping.util.TimeHelper
import it.quanolio.shopping.util.checkin.CheckInLimitsChecker
import it.quanolio.shopping.util.checkin.PointsFacade

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

import java.lang.reflect.Type
import java.util.Date
import java.util.UUID

class BluetoothCheckInManagerTest {

    /**
     * One hour in milliseconds; each region is valid from an hour ago to an hour from now, so all
     * three are current.
     */
    private val hour = 3_600_000L
    private val mallUuid = "F7826DA6-4FA2-4E98-8024-BC5B71E0893E"

    @Before
    fun setUp() {
        // Trampoline runs work on the calling thread, so after each onNext the check-in has
        // finished before the next line.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // The init handler decides the main-thread scheduler when it is first created; the last
        // step of the test overrides it with setMainThreadSchedulerHandler.
        RxAndroidPlugins.setInitMainThreadSchedulerHandler { Schedulers.trampoline() }
        QuanolioRealm.setConfiguration(RealmConfiguration.Builder().name("${UUID.randomUUID()}.realm").build())
        stopKoin()
        startKoin {
            modules(module {
                single<Realm> { QuanolioRealm.getRealm() }
                factory<ITimeHelper> { TimeHelper() }
            })
        }
    }

    @After
    fun tearDown() {
        stopKoin()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /**
     * A null minor lets the region match any minor, as the sightings below show; value is the
     * points the region gives.
     */
    private fun region(id: Int, value: Int, major: Int?, minor: Int?) = Region().apply {
        setId(id)
        setValue(value)
        setUuid(mallUuid)
        setMajor(major)
        setMinor(minor)
        setStart(Date(System.currentTimeMillis() - hour))
        setStop(Date(System.currentTimeMillis() + hour))
    }

    private fun beacon(uuid: String, major: Int, minor: Int) = object : IBeaconDevice {
        override fun getProximityUUID() = UUID.fromString(uuid)
        override fun getMajor() = major
        override fun getMinor() = minor
        override fun getDistance() = 1.0
        override fun getUniqueId() = "$uuid:$major:$minor"
    }

    @Test
    fun aBeaconSeenChecksInAtTheFirstMatchingRegionNotVisitedTodayAtMostFiveTimes() {
        QuanolioRealm.getRealm().executeTransaction { realm ->
            realm.copyToRealm(region(1, 10, major = 1, minor = null))
            realm.copyToRealm(region(2, 20, major = 2, minor = 5))
            realm.copyToRealm(region(3, 30, major = 3, minor = null))
            // Region 3 was visited today already.
            realm.copyToRealm(Action().apply {
                // Created now, with subject_id 3, so region 3 counts as visited today.
                setId(100); setAction_type(4); setSubject_id(3); setValue(30); setCreated_at(Date())
            })
        }
        val seen = PublishSubject.create<IBeaconDevice>()
        val searchManager = object : IBeaconSearchManager {
            override fun observeBeaconDevices() = seen
            override fun startScan() {}
            override fun stopScan() {}
            override fun onBeaconsUpdated(beacons: MutableList<IBeaconDevice>?) {}
            // Every beacon is reported as in region, so only the manager's own matching decides
            // which sightings count.
            override fun isInRegion(beaconDevice: IBeaconDevice?) = true
        }
        // Read by the auth object on each call, so the test can sign the guest out midway.
        var loggedIn = true
        val auth = object : IAuthFacadeAdapter {
            override fun isLoggedIn() = loggedIn
            override fun attemptFirstLoginAction(context: Context) = TODO()
            override fun getCurrentGuest(): Guest = TODO()
            override fun replaceCurrentGuest(realm: Realm, guest: Guest) = TODO()
            override fun replaceCurrentGuestInTransaction(guest: Guest) = TODO()
            override fun logOutAndRestart(doAfterLogOut: () -> Unit) = TODO()
        }
        val checkedInRegions = mutableListOf<Int>()
        var checkInFails = false
        // When set, regionCheckIn returns this Single instead of a success or failure; the last
        // step uses it for a Single that never completes.
        var answer: Single<Action>? = null
        val foregroundCheckIn = object : IForegroundCheckIn {
            override fun regionCheckIn(region: Region): Single<Action> {
                // Every attempt is recorded, successful or not, before the answer is chosen.
                checkedInRegions += region.id
                // A success echoes the region's value and id back, which the events assertion
                // reads from data.second.
                return answer ?: if (checkInFails) Single.error(RuntimeException("offline"))
                else Single.just(Action().apply { setValue(region.value); setSubject_id(region.id) })
            }
        }
        val cache = object : ICacheManager {
            override fun clearCacheByTags(vararg keyTags: KeyTag) {}
            override fun expireCacheByTags(vararg keyTags: KeyTag) = TODO()
            override fun <T> getCachedData(keyTag: KeyTag, key: String, type: Type, expirationTime: ExpirationTime): CacheData<T> = TODO()
            override fun <T> getCachedData(key: String, type: Type, expirationTime: ExpirationTime, fetchFromWebCallback: () -> Single<T>): Single<T> = TODO()
            override fun <T> getCachedData(keyTag: KeyTag, key: String, type: Type, expirationTime: ExpirationTime, fetchFromWebCallback: () -> Single<T>): Single<T> = TODO()
            override fun <T> cacheData(keyTag: KeyTag, key: String, value: T) = TODO()
        }
        val manager = BluetoothCheckInManager(searchManager, PointsFacade(), auth, foregroundCheckIn, cache,
            CheckInLimitsChecker(TimeProvider(), PointsFacade()))
        // Subscribing before startScanning means no event is missed.
        val events = manager.observeCheckIns().test()
        manager.startScanning()

        // The uuid matches whatever its case; a region without a minor takes any minor.
        seen.onNext(beacon(mallUuid.lowercase(), 2, 5))
        // Region 1 has no minor, so minor 99 still matches it.
        seen.onNext(beacon(mallUuid, 1, 99))
        // No region has major 2 with minor 6, region 3 was visited today, and another uuid matches nothing.
        seen.onNext(beacon(mallUuid, 2, 6))
        // Region 3 matches by major but is skipped because of the action seeded today.
        seen.onNext(beacon(mallUuid, 3, 1))
        seen.onNext(beacon("00000000-0000-0000-0000-000000000001", 1, 1))
        // Only regions 2 and 1 were tried, in the order their sightings came.
        assertEquals(listOf(2, 1), checkedInRegions)
        assertEquals(listOf(2, 1), events.values().map { (it as BluetoothScanningEvent.CheckInSuccess).data.second.id })

        // Failed attempts count too: a region is tried five times at most.
        checkInFails = true
        // Region 2 already had one attempt, so the seven sightings add only four more, bringing it
        // to five; the last three are refused without a call.
        repeat(7) { seen.onNext(beacon(mallUuid, 2, 5)) }
        assertEquals(listOf(2, 1, 2, 2, 2, 2), checkedInRegions)
        // A failed check-in is reported as BluetoothScanningEvent.Error.
        assertEquals(BluetoothScanningEvent.Error, events.values().last())

        // Signed out, no beacon leads to a check-in.
        manager.resetAttemptsCounts()
        loggedIn = false
        seen.onNext(beacon(mallUuid, 1, 1))
        // Still 6 attempts: the signed-out sighting reached no check-in.
        assertEquals(6, checkedInRegions.size)

        // Sightings that come together, before the main thread starts the first check-in, lead to that one alone.
        val mainThread = TestScheduler()
        // From here the main-thread scheduler queues work until triggerActions, so sightings can
        // pile up before the first check-in starts.
        RxAndroidPlugins.setMainThreadSchedulerHandler { mainThread }
        val together = PublishSubject.create<IBeaconDevice>()
        // Delegation with by reuses every other member of searchManager and only swaps the
        // sighting stream.
        BluetoothCheckInManager(object : IBeaconSearchManager by searchManager { override fun observeBeaconDevices() = together },
            PointsFacade(), auth, foregroundCheckIn, cache, CheckInLimitsChecker(TimeProvider(), PointsFacade()))
        loggedIn = true
        // A Single that never completes keeps the first check-in in progress while the other
        // sightings are handled.
        answer = Single.never()
        repeat(3) { together.onNext(beacon(mallUuid, 1, 1)) }
        mainThread.triggerActions()
        // Three sightings of region 1 lead to a single attempt, taking the total from 6 to 7.
        assertEquals(7, checkedInRegions.size)
    }
}
