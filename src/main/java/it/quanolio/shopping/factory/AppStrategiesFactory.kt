/*
 * Supplies one app profile's concrete strategies through a single shared AppStrategiesFactory
 * obtained from the companion. Each strategy getter builds a new object on every read, often an
 * anonymous subclass that fixes this profile's values, so two reads never return the same
 * instance. Colors and strings that need a Context are resolved through QuanolioApplication's app
 * context, which must therefore be available before those getters run.
 */
package it.quanolio.shopping.factory

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import io.reactivex.subjects.PublishSubject

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.MapsPeople
import it.quanolio.shopping.factory.strategies.bottomnavigation.BottomNavigationStrategy
import it.quanolio.shopping.factory.strategies.bottomnavigation.MapBottomNavigation
import it.quanolio.shopping.factory.strategies.checkin.CheckinStrategy
import it.quanolio.shopping.factory.strategies.checkin.UUIDDecides
import it.quanolio.shopping.factory.strategies.eventsorting.EventSortingStrategy
import it.quanolio.shopping.factory.strategies.eventsorting.NewestFirst
import it.quanolio.shopping.factory.strategies.moretab.MoreTabStrategy
import it.quanolio.shopping.factory.strategies.onboarding.BottomSheetData
import it.quanolio.shopping.factory.strategies.onboarding.ConfirmableBottomSheetData
import it.quanolio.shopping.factory.strategies.onboarding.OnboardingStrategy
import it.quanolio.shopping.factory.strategies.parking.ParkingStrategy
import it.quanolio.shopping.factory.strategies.parking.RolletParking
import it.quanolio.shopping.factory.strategies.shops.MapsPeopleShopMap
import it.quanolio.shopping.factory.strategies.tracking.DataSharingStrategy
import it.quanolio.shopping.factory.strategies.tracking.OptInDataSharingStrategy
import it.quanolio.shopping.factory.strategies.ui.DefaultUiStrategy
import it.quanolio.shopping.factory.strategies.ui.ShopOpeningHoursStrategy
import it.quanolio.shopping.factory.strategies.ui.shopopeninghours.JSONFormattedTextHours
import it.quanolio.shopping.factory.strategies.ui.uistrategy.UIStrategy
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.QuanolioButtonConfig
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.HomeHeaderConfig
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.OpeningHoursLogoType
import it.quanolio.shopping.factory.strategies.ui.uistrategy.listitems.post.PostItemFactory
import it.quanolio.shopping.factory.strategies.ui.uistrategy.shops.ShopListViewType
import it.quanolio.shopping.factory.strategies.ui.uistrategy.topbars.TopBarConfig
import it.quanolio.shopping.factory.strategies.ui.uistrategy.topbars.hometab.DrawableHomeHeaderBackground
import it.quanolio.shopping.factory.strategies.ui.uistrategy.topbars.prize.PointsAndText
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.more.OptionListItem
import it.quanolio.shopping.ui.posts.listitem.PostContract
import it.quanolio.shopping.ui.UpdateReservationBadgeListener
import it.quanolio.shopping.util.onboarding.OnboardingChecker
import it.quanolio.shopping.util.widgets.topbar.TopBar
import it.quanolio.shopping.util.widgets.topbar.centered.CenteredTopBar

/**
 * Factory which provides strategies for themes handling.
 *
 */
class AppStrategiesFactory private constructor(): ProfileFactory() {

    companion object {
        /**
         * Null until the first getInstance call, then holds the one shared instance.
         */
        private var sharedInstance: AppStrategiesFactory? = null

        /**
         * Creates the instance on the first call and returns that same one afterwards; the
         * not-null assertion holds because the branch just assigned it when it was null.
         */
        fun getInstance(): AppStrategiesFactory {
            if (sharedInstance == null)
                sharedInstance = AppStrategiesFactory()
            return sharedInstance!!
        }

        /**
         * The JvmName is needed because this property's default JVM getter name, getInstance,
         * would clash with the companion function of that name.
         */
        val instance: AppStrategiesFactory
            @JvmName("instance") get() = getInstance()
    }

    /**
     * Each read yields a fresh DefaultUiStrategy subclass that overrides only the reward header,
     * top bar, shop list layout, post items and home header.
     */
    override val uiStrategy: UIStrategy get() {
        return object : DefaultUiStrategy() {

            override fun configRewardListHeader(
                prizeToolbar: CenteredTopBar.CenteredToolbar,
                listener: View.OnClickListener
            ): TextView {
                // The header text view is built by PointsAndText on the given centered toolbar
                // with the click listener.
                return PointsAndText()
                    .configHeader(prizeToolbar, listener)
            }

            override fun configTopBar(
                bar: TopBar?,
                activity: AppCompatActivity,
                statusbarConfig: StatusbarConfig,
                toolbarConfig: ToolbarConfig
            ) {
                // Every top bar gets the ab_gradient drawable and light status icons, and the
                // incoming configs are passed to TopBarConfig as they are.
                return TopBarConfig(
                    ContextCompat.getDrawable(activity, R.drawable.ab_gradient),
                    StatusbarConfig.StatusIconsColor.LIGHT
                ).configTopBar(bar, activity, statusbarConfig, toolbarConfig)
            }

            override val shopListViewType: ShopListViewType get() {
                return ShopListViewType.CATEGORIES_COLLAPSED
            }

            /**
             * Posts always use the IMAGE item layout, and parentOnDestroy is forwarded to the
             * created view.
             */
            override fun getPostListItem(parent: ViewGroup, parentOnDestroy: PublishSubject<Context>): PostContract.View {
                return PostItemFactory.createView(PostItemFactory.ViewType.IMAGE, parent, parentOnDestroy)
            }

            override fun homeHeaderConfig(): HomeHeaderConfig {
                return object : HomeHeaderConfig {

                    override val homeStatusBarConfig: StatusbarConfig
                        get() = StatusbarConfig.Builder()
                            .setStatusIconsColor(StatusbarConfig.StatusIconsColor.LIGHT)
                            .setStatusBarColor(R.color.semiTransparentStatusbar)
                            .build()

                    override val homeHeaderBackground: Drawable?
                        get() = DrawableHomeHeaderBackground(R.drawable.ab_gradient).getBackground()

                    /**
                     * The background is a white ColorDrawable resolved from the app context, while
                     * the second value is the R.color.action resource id, not a resolved color;
                     * the check-in button below uses identical values.
                     */
                    override val homeHeaderButtonsConfig: QuanolioButtonConfig
                        get() = QuanolioButtonConfig(
                            ColorDrawable(ContextCompat.getColor(QuanolioApplication.getAppContext(), R.color.white)),
                            R.color.action
                        )

                    override val homeHeaderCheckInButtonConfig: QuanolioButtonConfig
                        get() = QuanolioButtonConfig(
                            ColorDrawable(ContextCompat.getColor(QuanolioApplication.getAppContext(), R.color.white)),
                            R.color.action
                        )
                    /**
                     * This and the plain text color are color resource ids, not resolved color
                     * values.
                     */
                    override val homeHeaderActionTextColor: Int
                        get() = R.color.white
                    override val homeHeaderPlainTextColor: Int
                        get() = R.color.white

                    override val openingHoursLogoType: OpeningHoursLogoType
                        get() = OpeningHoursLogoType.NoLogo
                }
            }
        }
    }

    /**
     * Keeps MapsPeople's behavior except for a fixed initial zoom of 17.
     */
    override val mapStrategy: MapsPeople get() {
        return object: MapsPeople(){
            override fun getInitialZoom(): Float
                = 17f
        }
    }

    override val dataSharingStrategy: DataSharingStrategy get() {
        return OptInDataSharingStrategy()
    }

    override val eventSorting: EventSortingStrategy get() {
        return NewestFirst()
    }

    override val shopDetailsStrategy: MapsPeopleShopMap get() {
        return MapsPeopleShopMap()
    }

    override val bottomNavigationStrategy: BottomNavigationStrategy get() {
        return MapBottomNavigation()
    }

    override val moreTabStrategy: MoreTabStrategy get() {
        return object : MoreTabStrategy {
            override fun getMoreTabItems(
                parentActivity: Activity,
                badgeListener: UpdateReservationBadgeListener
            ): List<OptionListItem> {
                // Items come from a WestendMoreMenuItemsFactory built on each call with the
                // activity and the reservation badge listener.
                return WestendMoreMenuItemsFactory(parentActivity, badgeListener).getMoreTabItems()
            }
        }
    }

    override val parkingStrategy: ParkingStrategy get() {
        return RolletParking()
    }

    /**
     * Check-in decisions go to UUIDDecides with a fixed UUID literal.
     */
    override val checkinStrategy: CheckinStrategy get() {
        return UUIDDecides("4920616d-2061-2073-7475-70696420504d")
    }

    override val onboardingStrategy: OnboardingStrategy get() {
        return object: OnboardingStrategy {
            override val tabAfterWelcome: Int = R.id.tab_home
            override val followByCategory: Boolean = true

            /**
             * This is evaluated once, when the object is built, so each read of onboardingStrategy
             * re-checks OnboardingChecker. Within one returned object the guide stays as decided
             * then, and it is null when the guide should not show.
             */
            override val quickGuideOnShopsList: BottomSheetData? = if(OnboardingChecker.shouldShowAdjustShopsGuide()) ConfirmableBottomSheetData(
                R.string.qg_shops_adjust_title,
                R.string.qg_shops_adjust_text
            ) else null
        }
    }

    /**
     * Unlike the properties, this takes the caller's Context and hands it to
     * JSONFormattedTextHours.
     */
    override fun getOpeningHoursStrategy(context: Context): ShopOpeningHoursStrategy {
        return JSONFormattedTextHours(context)
    }

    /**
     * The string is looked up from resources on every access rather than stored.
     */
    override val findUsNote: String get() {
        return QuanolioApplication.getAppContext().getString(R.string.find_us_note)
    }

}
