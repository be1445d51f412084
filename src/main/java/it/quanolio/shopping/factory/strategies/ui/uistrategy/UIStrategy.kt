/*
 * Declares the contract a UI variant implements so screens ask it for styling and views instead of
 * building them themselves. It styles an activity's top bar from status bar and toolbar configs,
 * supplies the splash and home header configs, builds the reward list header and the post list
 * item view, and names the view type for the shop list.
 */
package it.quanolio.shopping.factory.strategies.ui.uistrategy

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import io.reactivex.subjects.PublishSubject

import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.HomeHeaderConfig
import it.quanolio.shopping.factory.strategies.ui.uistrategy.shops.ShopListViewType
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashScreenConfig
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.posts.listitem.PostContract
import it.quanolio.shopping.util.widgets.topbar.TopBar
import it.quanolio.shopping.util.widgets.topbar.centered.CenteredTopBar

interface UIStrategy {


    /**
     * topBar is nullable, so implementations must handle the case where no bar is passed.
     */
    fun configTopBar(
        topBar: TopBar?,
        activity: AppCompatActivity,
        statusbarConfig: StatusbarConfig,
        toolbarConfig: ToolbarConfig
    )

    val splashScreenConfig: SplashScreenConfig

    fun homeHeaderConfig(): HomeHeaderConfig

    /**
     * The nullable result lets a variant add no header text view.
     */
    fun configRewardListHeader(
        toolbar: CenteredTopBar.CenteredToolbar,
        listener: View.OnClickListener,
    ): TextView?



    fun getPostListItem(
        parent: ViewGroup,
        context: PublishSubject<Context>
    ): PostContract.View

    val shopListViewType: ShopListViewType


}
