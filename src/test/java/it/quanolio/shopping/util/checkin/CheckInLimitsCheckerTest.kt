/*
 * Checks the daily and weekly check-in limits, computed from regions and visit actions held in a
 * fresh Realm. setUp gives each test a randomly named Realm and restarts Koin with that Realm and
 * a TimeHelper, so every Realm Koin hands out is this test's. Each region runs from an hour ago to
 * an hour ahead, and each visit is created now, so every record counts for today and for this
 * week. Each check re-reads the Realm, so one checker sees every later write.
 */
package it.quanolio.shopping.util.checkin

import io.realm.Realm
import io.realm.RealmConfiguration
import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Region
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.ui.home.check_in.modal.util.TimeProvider
import it.quanolio.shopping.util.ITimeHelper
import it.quanolio.shopping.util.TimeHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import java.util.Date
import java.util.UUID

class CheckInLimitsCheckerTest {

    private lateinit var realm: Realm
    /**
     * One hour in milliseconds.
     */
    private val hour = 3_600_000L

    @Before
    fun setUp() {
        QuanolioRealm.setConfiguration(RealmConfiguration.Builder().name("${UUID.randomUUID()}.realm").build())
        realm = QuanolioRealm.getRealm()
        stopKoin()
        startKoin {
            modules(module {
                single<Realm> { QuanolioRealm.getRealm() }
                factory<ITimeHelper> { TimeHelper() }
            })
        }
    }

    @After
    fun tearDown() = stopKoin()

    /**
     * A region that is open now, with the given points value and an optional weekly limit.
     */
    private fun region(id: Int, value: Int, weeklyLimit: Int?) = Region().apply {
        setId(id)
        setValue(value)
        setWeeklyLimit(weeklyLimit)
        setStart(Date(System.currentTimeMillis() - hour))
        setStop(Date(System.currentTimeMillis() + hour))
    }

    /**
     * A visit action, type 4, whose subject is the region id and whose value is the points earned.
     */
    private fun visit(id: Int, regionId: Int, value: Int) = Action().apply {
        setId(id)
        setAction_type(4)
        setSubject_id(regionId)
        setValue(value)
        setCreated_at(Date())
    }

    @Test
    fun limitsAreReachedByTheRegionVisitsOfTodayAndThisWeek() {
        val checker = CheckInLimitsChecker(TimeProvider(), PointsFacade())
        // With no regions stored the weekly limit is 7; after region 1 with a weekly limit of 2,
        // it is 2.
        assertEquals(7, PointsFacade().getWeeklyCheckInsLimit())
        realm.executeTransaction { it.copyToRealm(region(1, 10, 2)) }
        assertEquals(2, PointsFacade().getWeeklyCheckInsLimit())

        assertFalse(checker.isDailyRegionVisitsLimitReached())
        assertFalse(checker.isWeeklyCheckInLimitReachedForAllRegionsToday())

        // One visit worth 4 to region 1, whose value is 10, reaches neither limit.
        realm.executeTransaction { it.copyToRealm(visit(1, regionId = 1, value = 4)) }
        assertFalse(checker.isDailyRegionVisitsLimitReached())
        assertFalse(checker.isWeeklyCheckInLimitReachedForAllRegionsToday())

        // The second visit makes two visits worth 10 in total, equal to region 1's weekly limit of
        // 2 and its value of 10, and both checks now report a limit reached.
        realm.executeTransaction { it.copyToRealm(visit(2, regionId = 1, value = 6)) }
        assertTrue(checker.isDailyRegionVisitsLimitReached())
        assertTrue(checker.isWeeklyCheckInLimitReachedForAllRegionsToday())

        // A region without a weekly limit keeps check-ins open for the week, and raises today's limit.
        realm.executeTransaction { it.copyToRealm(region(2, 5, null)) }
        // Region 2 has no visits yet, and the weekly limit falls back to 7, as it was with no
        // regions.
        assertFalse(checker.isDailyRegionVisitsLimitReached())
        assertFalse(checker.isWeeklyCheckInLimitReachedForAllRegionsToday())
        assertEquals(7, PointsFacade().getWeeklyCheckInsLimit())
    }
}
