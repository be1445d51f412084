/*
 * Supplies a fixed set of UI choices: an alphabetical shop list, a white top bar with dark status
 * icons, a points-and-icon reward header, a home header on the light20 colour with white and
 * gradient buttons, detailed post list items and the default splash screen. The class is open, so
 * a subclass can override single choices and inherit the rest. No state is kept between calls.
 * Every getter and method builds new objects each time it is read or called, so two reads never
 * share a drawable or config instance.
 */
package it.quanolio.shopping.factory.strategies.ui

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import io.reactivex.subjects.PublishSubject

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.ui.uistrategy.UIStrategy
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.QuanolioButtonConfig
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.HomeHeaderConfig
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.OpeningHoursLogoType
import it.quanolio.shopping.factory.strategies.ui.uistrategy.listitems.post.PostItemFactory
import it.quanolio.shopping.factory.strategies.ui.uistrategy.shops.ShopListViewType
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.DefaultSplashScreenConfig
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashScreenConfig
import it.quanolio.shopping.factory.strategies.ui.uistrategy.topbars.TopBarConfig
import it.quanolio.shopping.factory.strategies.ui.uistrategy.topbars.hometab.DrawableHomeHeaderBackground
import it.quanolio.shopping.factory.strategies.ui.uistrategy.topbars.prize.PointsAndIcon
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.posts.listitem.PostContract
import it.quanolio.shopping.util.widgets.topbar.TopBar
import it.quanolio.shopping.util.widgets.topbar.centered.CenteredTopBar

open class DefaultUiStrategy : UIStrategy {

    override val shopListViewType get() = ShopListViewType.SHOPS_ALPHABETICAL

    override fun configTopBar(
        bar: TopBar?,
        activity: AppCompatActivity,
        statusbarConfig: StatusbarConfig,
        toolbarConfig: ToolbarConfig
    ) {
        // A new TopBarConfig is built on each call with a white background and dark status icons,
        // then receives the bar, which may be null, and both configs unchanged, so how a null bar
        // is handled depends on TopBarConfig.
        TopBarConfig(
            ColorDrawable(ContextCompat.getColor(activity, R.color.white)),
            StatusbarConfig.StatusIconsColor.DARK
        ).configTopBar(bar, activity, statusbarConfig, toolbarConfig)
    }

    /**
     * Returns whatever PointsAndIcon.configHeader returns, including null, and passes the listener
     * through untouched.
     */
    override fun configRewardListHeader(prizeToolbar: CenteredTopBar.CenteredToolbar, listener: View.OnClickListener): TextView? =
        PointsAndIcon().configHeader(prizeToolbar, listener)

    override fun homeHeaderConfig(): HomeHeaderConfig {
        // Each call returns a new anonymous object, and each of its getters recomputes its value,
        // so reading homeHeaderBackground twice creates two backgrounds.
        return object : HomeHeaderConfig {
            override val homeHeaderBackground get() =
                DrawableHomeHeaderBackground(R.color.light20).getBackground()

            override val homeHeaderPlainTextColor: Int get() = R.color.black
            override val homeHeaderActionTextColor: Int get() = R.color.action

            /**
             * Colours and drawables here resolve through the application context, so no activity
             * is needed to read this config.
             */
            override val homeHeaderButtonsConfig get() = QuanolioButtonConfig(
                ColorDrawable(ContextCompat.getColor(QuanolioApplication.getAppContext(), R.color.white)),
                R.color.action
            )

            /**
             * The !! makes a null result from getDrawable throw a NullPointerException instead of
             * giving a button without a background.
             */
            override val homeHeaderCheckInButtonConfig get() = QuanolioButtonConfig(
                ContextCompat.getDrawable(QuanolioApplication.getAppContext(), R.color.action_gradient)!!,
                R.color.white
            )

            override val openingHoursLogoType get() = OpeningHoursLogoType.NoLogo
            /**
             * Uses the same light20 colour resource as the header background above, with dark
             * icons to match.
             */
            override val homeStatusBarConfig get() =
                StatusbarConfig.Builder()
                    .setStatusIconsColor(StatusbarConfig.StatusIconsColor.DARK)
                    .setStatusBarColor(R.color.light20)
                    .build()
        }
    }

    override fun getPostListItem(
        parent: ViewGroup,
        parentOnDestroy: PublishSubject<Context>
    ): PostContract.View {
        // Always the DETAILED item type; parent and parentOnDestroy are passed through as given.
        return PostItemFactory.createView(
            PostItemFactory.ViewType.DETAILED,
            parent,
            parentOnDestroy
        )
    }

    /**
     * A new DefaultSplashScreenConfig is created on every read.
     */
    override val splashScreenConfig: SplashScreenConfig get() {
        return DefaultSplashScreenConfig()
    }

}
