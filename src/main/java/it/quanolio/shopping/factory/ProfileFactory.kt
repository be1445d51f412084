/*
 * Supplies a full default configuration for the shopping app by implementing every
 * ShoppingAppFactory member, so a profile subclass overrides only what differs. Nearly every
 * member is a getter that builds a new object on each read, so callers never share an instance and
 * any lookup inside a getter runs again every time. Two getters read the local Realm store: the
 * bottom navigation depends on whether any Shop has cncEnabled set, and parking is built from the
 * first stored Organization. shouldShowWallet is the only value held in a field of this class,
 * fixed to false when an instance is created.
 */
package it.quanolio.shopping.factory

import android.app.Activity
import android.content.Context
import it.quanolio.androidsdk.models.Organization
import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.auth.AuthStrategy
import it.quanolio.shopping.factory.strategies.auth.DefaultAuthStrategy
import it.quanolio.shopping.factory.strategies.bottomnavigation.BottomNavigationStrategy
import it.quanolio.shopping.factory.strategies.bottomnavigation.CNCBottomNavigation
import it.quanolio.shopping.factory.strategies.bottomnavigation.QuadBottomNavigation
import it.quanolio.shopping.factory.strategies.checkin.CheckinStrategy
import it.quanolio.shopping.factory.strategies.checkin.UUIDDecides
import it.quanolio.shopping.factory.strategies.eventsorting.EventSortingStrategy
import it.quanolio.shopping.factory.strategies.eventsorting.OldestFirst
import it.quanolio.shopping.factory.strategies.mall_group.MallGroupStrategy
import it.quanolio.shopping.factory.strategies.mall_group.SingleMall
import it.quanolio.shopping.factory.strategies.map.MapStrategy
import it.quanolio.shopping.factory.strategies.map.WebMap
import it.quanolio.shopping.factory.strategies.moretab.DefaultMoreMenuItemsFactory
import it.quanolio.shopping.factory.strategies.moretab.MoreTabStrategy
import it.quanolio.shopping.factory.strategies.newsletter.NewsletterConfig
import it.quanolio.shopping.factory.strategies.newsletter.NewsletterStrategy
import it.quanolio.shopping.factory.strategies.onboarding.BottomSheetData
import it.quanolio.shopping.factory.strategies.onboarding.OnboardingStrategy
import it.quanolio.shopping.factory.strategies.onboarding.RedirectingBottomSheetData
import it.quanolio.shopping.factory.strategies.parking.ParkingStrategy
import it.quanolio.shopping.factory.strategies.parking.WebParking
import it.quanolio.shopping.factory.strategies.push.QuanolioPush
import it.quanolio.shopping.factory.strategies.push.PushStrategy
import it.quanolio.shopping.factory.strategies.shops.ShopDetailsStrategy
import it.quanolio.shopping.factory.strategies.shops.ShopDirections
import it.quanolio.shopping.factory.strategies.signinbackground.DefaultSignInScreenConfig
import it.quanolio.shopping.factory.strategies.signinbackground.SignInScreenConfig
import it.quanolio.shopping.factory.strategies.tracking.AggregateTracker
import it.quanolio.shopping.factory.strategies.tracking.DataSharingStrategy
import it.quanolio.shopping.factory.strategies.tracking.FacebookTracking
import it.quanolio.shopping.factory.strategies.tracking.FirebaseTracking
import it.quanolio.shopping.factory.strategies.tracking.OptOutDataSharingStrategy
import it.quanolio.shopping.factory.strategies.tracking.TrackingStrategy
import it.quanolio.shopping.factory.strategies.ui.DefaultUiStrategy
import it.quanolio.shopping.factory.strategies.ui.ShopOpeningHoursStrategy
import it.quanolio.shopping.factory.strategies.ui.shopopeninghours.NoOpeningHours
import it.quanolio.shopping.factory.strategies.ui.uistrategy.UIStrategy
import it.quanolio.shopping.ui.UpdateReservationBadgeListener
import it.quanolio.shopping.ui.more.OptionListItem
import it.quanolio.shopping.util.onboarding.OnboardingChecker

/**
 * Declared abstract even though every interface member is overridden here, so no instance exists
 * until a concrete subclass is written.
 */
abstract class ProfileFactory : ShoppingAppFactory {

    override val authStrategy: AuthStrategy get() = DefaultAuthStrategy()
    override val bottomNavigationStrategy: BottomNavigationStrategy
        get() {
            // Realm's findFirst returns null when nothing matches, so a store with no cncEnabled
            // shop, including an empty store, gets QuadBottomNavigation, while a single matching
            // shop is enough to switch to CNCBottomNavigation; the query is repeated on every
            // read.
            return if (QuanolioRealm.getRealm().where(Shop::class.java).equalTo("cncEnabled", true).findFirst() == null) QuadBottomNavigation() else CNCBottomNavigation()
        }

    /**
     * The identifier string is handed to UUIDDecides as is, and a new instance is created on each
     * read.
     */
    override val checkinStrategy: CheckinStrategy get() = UUIDDecides("f7826da6-4fa2-4e98-8024-bc5b71e0893e")
    override val dataSharingStrategy: DataSharingStrategy get() = OptOutDataSharingStrategy()
    override val eventSorting: EventSortingStrategy get() = OldestFirst()
    /**
     * Reads the public key string resource through QuanolioApplication.getAppContext() on every
     * read, so it depends on that context being usable at the moment of the read.
     */
    override val mallGroupStrategy: MallGroupStrategy get() = SingleMall(QuanolioApplication.getAppContext().getString(R.string.QUANOLIO_PUBLIC_KEY))
    override val mapStrategy: MapStrategy get() = WebMap()
    override val moreTabStrategy: MoreTabStrategy
        get() = object : MoreTabStrategy {
            // A new DefaultMoreMenuItemsFactory is built per call from the given activity and
            // listener, and its item list is returned directly.
            override fun getMoreTabItems(parentActivity: Activity, badgeListener: UpdateReservationBadgeListener): List<OptionListItem> = DefaultMoreMenuItemsFactory(parentActivity, badgeListener).getMoreTabItems()
        }

    override val newsletterStrategy: NewsletterStrategy
        get() = object : NewsletterStrategy {
            // The newsletter feature is switched off for this profile by returning the Disabled
            // config.
            override val config get() = NewsletterConfig.Disabled
        }

    override val onboardingStrategy: OnboardingStrategy
        get() = object : OnboardingStrategy {
            override val followByCategory = false
            // Evaluated when this anonymous object is created, which happens on every read of
            // onboardingStrategy, so the OnboardingChecker answer reflects the state at that read;
            // when it returns false, no quick guide is offered.
            override val quickGuideOnShopsList: BottomSheetData? =
                    if (OnboardingChecker.shouldShowFollowShopsGuide())
                        RedirectingBottomSheetData(R.string.qg_shops_title, R.string.qg_shops_text, R.id.tab_home)
                    else null
            override val tabAfterWelcome = R.id.tab_shops
        }

    /**
     * The context is ignored and NoOpeningHours is returned, even though shouldDisplayOpeningHours
     * below returns true.
     */
    override fun getOpeningHoursStrategy(context: Context): ShopOpeningHoursStrategy = NoOpeningHours()

    /**
     * Realm's findFirst yields null when no Organization is stored, and that null is passed into
     * WebParking unchanged; the query runs on every read.
     */
    override val parkingStrategy: ParkingStrategy get() = WebParking(QuanolioRealm.getRealm().where(Organization::class.java).findFirst())
    /**
     * A one-item list, although the interface type allows several push strategies.
     */
    override val pushStrategy: List<PushStrategy> get() = listOf(QuanolioPush())
    override val shopDetailsStrategy: ShopDetailsStrategy get() = ShopDirections()
    override val signInScreenConfig: SignInScreenConfig get() = DefaultSignInScreenConfig()
    override val shouldShowWallet = false
    /**
     * Both trackers are wrapped, in this list order, in one AggregateTracker, which is rebuilt on
     * each read.
     */
    override val trackingStrategy: TrackingStrategy get() = AggregateTracker(listOf(FacebookTracking(), FirebaseTracking()))
    override val uiStrategy: UIStrategy get() = DefaultUiStrategy()
    /**
     * Null by default, so callers of findUsNote must handle the missing value.
     */
    override val findUsNote: String? get() = null
    override fun shouldDisplayOpeningHours() = true
}
