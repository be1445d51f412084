/*
 * Checks which strategy objects AppStrategiesFactory hands out for the application's
 * configuration. It covers navigation, map, parking, shop details, data sharing, opening hours,
 * check-in, mall group, sign-in, push, wallet and onboarding. The factory is read once through
 * getInstance and each property is asserted in turn. The opening-hours strategy needs a context.
 * The onboarding checks depend on a SharedPrefs flag, so that flag is cleared before them and then
 * set midway to flip the result. tearDown stops the Koin context the application started.
 */
package it.quanolio.shopping.factory

import com.kontakt.sdk.android.common.profile.IBeaconDevice

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.MapsPeople
import it.quanolio.shopping.factory.strategies.auth.AuthMethod
import it.quanolio.shopping.factory.strategies.bottomnavigation.MapBottomNavigation
import it.quanolio.shopping.factory.strategies.onboarding.ConfirmableBottomSheetData
import it.quanolio.shopping.factory.strategies.parking.RolletParking
import it.quanolio.shopping.factory.strategies.push.QuanolioPush
import it.quanolio.shopping.factory.strategies.shops.MapsPeopleShopMap
import it.quanolio.shopping.factory.strategies.tracking.OptConfig
import it.quanolio.shopping.factory.strategies.ui.shopopeninghours.JSONFormattedTextHours
import it.quanolio.shopping.factory.strategies.ui.uistrategy.shops.ShopListViewType
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.onboarding.OnboardingChecker

import java.util.UUID

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class AppStrategiesFactoryTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * Major, minor and id are fixed, so only the UUID and the distance in metres differ between
     * calls.
     */
    private fun beacon(uuid: String, metres: Double) = object : IBeaconDevice {
        override fun getProximityUUID(): UUID = UUID.fromString(uuid)
        override fun getMajor() = 1
        override fun getMinor() = 1
        override fun getDistance() = metres
        override fun getUniqueId() = "beacon"
    }

    @Test
    fun theWestendConfigurationHandsOutItsOwnStrategiesOverTheDefaults() {
        val context = RuntimeEnvironment.getApplication()
        // Every assertion below reads from this one factory instance.
        val factory = AppStrategiesFactory.getInstance()

        // Tabs with a map, the MapsPeople map at zoom 17, Rollet parking, the shop map and opt-in data sharing.
        assertTrue(factory.bottomNavigationStrategy is MapBottomNavigation)
        assertTrue(factory.mapStrategy is MapsPeople)
        assertEquals(17f, factory.mapStrategy.getInitialZoom())
        assertTrue(factory.parkingStrategy is RolletParking)
        assertTrue(factory.parkingStrategy.shouldDisplayParkingButton())
        assertTrue(factory.shopDetailsStrategy is MapsPeopleShopMap)
        assertEquals(OptConfig.OPT_IN, factory.dataSharingStrategy.optConfig)
        assertTrue(factory.getOpeningHoursStrategy(context) is JSONFormattedTextHours)
        // The expected note comes from the same string resource rather than a literal, so
        // rewording the text does not break this check.
        assertEquals(context.getString(R.string.find_us_note), factory.findUsNote)
        assertEquals(ShopListViewType.CATEGORIES_COLLAPSED, factory.uiStrategy.shopListViewType)

        // Check-in by the westend beacons' UUID only, at any distance.
        assertTrue(factory.checkinStrategy.isInMallRegion(40, beacon("4920616d-2061-2073-7475-70696420504d", 40.0)))
        // Even at 1 metre, a beacon with a different UUID is refused.
        assertFalse(factory.checkinStrategy.isInMallRegion(1, beacon("f7826da6-4fa2-4e98-8024-bc5b71e0893e", 1.0)))

        // From the defaults: one mall with the app's key, e-mail and Facebook sign-in, Quanolio push, no wallet.
        assertFalse(factory.mallGroupStrategy.canListMalls())
        // The key is the app's own string resource, so with a single mall the same key is sent
        // regardless of any mall selection.
        assertEquals(context.getString(R.string.QUANOLIO_PUBLIC_KEY), factory.mallGroupStrategy.getXApiKey())
        assertEquals(listOf(AuthMethod.EMAIL, AuthMethod.FACEBOOK), factory.authStrategy.methods())
        assertNull(factory.authStrategy.getAdLoginClass())
        // Mapping to classes checks both count and type: exactly one push strategy, and it is
        // QuanolioPush.
        assertEquals(listOf(QuanolioPush::class.java), factory.pushStrategy.map { it.javaClass })
        assertFalse(factory.shouldShowWallet)

        // After the welcome screens: categories to follow, then the home tab; the shops list offers
        // the adjust-shops guide until it has been shown.
        SharedPrefs.removeKey(SharedPrefs.Key.QG_ADJUST_SHOPS_SHOWN)
        assertEquals(R.id.tab_home, factory.onboardingStrategy.tabAfterWelcome)
        assertTrue(factory.onboardingStrategy.followByCategory)
        // With the adjust-shops flag cleared just above, the shops list offers the guide with
        // these title and text resources.
        assertEquals(
            ConfirmableBottomSheetData(R.string.qg_shops_adjust_title, R.string.qg_shops_adjust_text),
            factory.onboardingStrategy.quickGuideOnShopsList
        )
        // Once the guide is marked as shown, the same onboardingStrategy returns null, so the
        // value is worked out on each read rather than fixed when the strategy was built.
        OnboardingChecker.markQuickGuideAdjustShopsAsShown()
        assertNull(factory.onboardingStrategy.quickGuideOnShopsList)
    }
}
