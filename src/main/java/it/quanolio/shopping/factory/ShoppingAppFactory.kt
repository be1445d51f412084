/*
 * Declares the configuration an app profile must provide: one strategy object per feature area,
 * plus a wallet flag, a sign-in screen config, an optional note and opening-hours settings.
 * ProfileFactory implements all of these members with defaults, so a profile can extend it and
 * override only what differs. Because the properties are read-only vals, an implementation may
 * return either a stored value or a getter that builds a new object on each read.
 */
package it.quanolio.shopping.factory

import android.content.Context
import it.quanolio.shopping.factory.strategies.auth.AuthStrategy
import it.quanolio.shopping.factory.strategies.bottomnavigation.BottomNavigationStrategy
import it.quanolio.shopping.factory.strategies.checkin.CheckinStrategy
import it.quanolio.shopping.factory.strategies.eventsorting.EventSortingStrategy
import it.quanolio.shopping.factory.strategies.mall_group.MallGroupStrategy
import it.quanolio.shopping.factory.strategies.map.MapStrategy
import it.quanolio.shopping.factory.strategies.moretab.MoreTabStrategy
import it.quanolio.shopping.factory.strategies.newsletter.NewsletterStrategy
import it.quanolio.shopping.factory.strategies.onboarding.OnboardingStrategy
import it.quanolio.shopping.factory.strategies.parking.ParkingStrategy
import it.quanolio.shopping.factory.strategies.push.PushStrategy
import it.quanolio.shopping.factory.strategies.shops.ShopDetailsStrategy
import it.quanolio.shopping.factory.strategies.signinbackground.SignInScreenConfig
import it.quanolio.shopping.factory.strategies.tracking.DataSharingStrategy
import it.quanolio.shopping.factory.strategies.tracking.TrackingStrategy
import it.quanolio.shopping.factory.strategies.ui.ShopOpeningHoursStrategy
import it.quanolio.shopping.factory.strategies.ui.uistrategy.UIStrategy

interface ShoppingAppFactory {
    val authStrategy: AuthStrategy
    val bottomNavigationStrategy: BottomNavigationStrategy
    val checkinStrategy: CheckinStrategy
    val dataSharingStrategy: DataSharingStrategy
    val eventSorting: EventSortingStrategy
    val mallGroupStrategy: MallGroupStrategy
    val mapStrategy: MapStrategy
    val moreTabStrategy: MoreTabStrategy
    val newsletterStrategy: NewsletterStrategy
    val onboardingStrategy: OnboardingStrategy
    val parkingStrategy: ParkingStrategy
    /**
     * A list, so a profile can register more than one push strategy or none.
     */
    val pushStrategy: List<PushStrategy>
    val shopDetailsStrategy: ShopDetailsStrategy
    val trackingStrategy: TrackingStrategy
    val uiStrategy: UIStrategy
    val shouldShowWallet: Boolean
    val signInScreenConfig: SignInScreenConfig

    /**
     * Nullable; ProfileFactory returns null for it.
     */
    val findUsNote: String?

    fun shouldDisplayOpeningHours(): Boolean
    /**
     * The only member that takes a Context, supplied by the caller at lookup time rather than held
     * by the factory.
     */
    fun getOpeningHoursStrategy(context: Context): ShopOpeningHoursStrategy
}
