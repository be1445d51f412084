/*
 * Applies per-screen top bar settings to an AppCompat activity. It sets window layout flags,
 * status bar color, icon color and fullscreen mode, then the toolbar's background, title, custom
 * views, back button and visibility. configTopBar is the entry point and fixes the order: layout
 * flags, bar reset, status bar, then toolbar. The constructor's background drawable and icon color
 * are fallbacks used when a ToolbarConfig or StatusbarConfig leaves them null. When the toolbar
 * collapses on scroll, a listener switches the status bar between the configured color and a
 * semi-transparent one.
 */
package it.quanolio.shopping.factory.strategies.ui.uistrategy.topbars

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configToolbarBackButton
import it.quanolio.shopping.ui.base.topbar.hideToolbar
import it.quanolio.shopping.ui.base.topbar.showToolbar
import it.quanolio.shopping.util.BitFlagsUtil
import it.quanolio.shopping.util.widgets.UIUtils
import it.quanolio.shopping.util.widgets.topbar.TopBar
import it.quanolio.shopping.util.widgets.topbar.centered.CenteredTopBar
import it.quanolio.shopping.util.widgets.topbar.search.SearchTopBar

/** Layout flags that let the window content extend below the status bar. */
@Suppress("DEPRECATION")
private const val FULL_OPEN_STATUSBAR =
    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

class TopBarConfig(
    private val backgroundDrawable: Drawable?,
    private val defaultStatusIconsColor: StatusbarConfig.StatusIconsColor,
) {

  private fun configCenteredToolbar(
      toolbar: CenteredTopBar.CenteredToolbar,
      config: ToolbarConfig,
      activity: AppCompatActivity
  ) {
    // The toolbar is made the support action bar first, so the later supportActionBar calls in
    // configToolBar act on this toolbar.
    activity.setSupportActionBar(toolbar)
    toolbar.setCenteredTitle(config.title)
    // Null optional values are skipped rather than applied.
    config.titleColor?.let { toolbar.setTitleColor(it) }
    config.customStartViewData?.let { toolbar.setCustomStartView(it) }
    config.customEndViewData?.let { toolbar.setCustomEndView(it) }
    activity.configToolbarBackButton(toolbar, config.backButtonType)
  }

  private fun configSearchToolbar(
      toolbar: Toolbar,
      config: ToolbarConfig,
      activity: AppCompatActivity
  ) {
    activity.setSupportActionBar(toolbar)
    activity.configToolbarBackButton(toolbar, config.backButtonType)
  }

  private fun configStatusBar(activity: AppCompatActivity, config: StatusbarConfig) {
    val window = activity.window
    setStatusBarColor(window, activity, config.statusBarColor)
    // A null icon color in the status bar config falls back to the constructor default.
    UIUtils.setStatusIconsColor(config.statusIconsColor ?: defaultStatusIconsColor, window)

    if (config.showFullScreen) {
      // Cutout mode exists only from API 28 (P); with short-edge cutouts the fullscreen content
      // can extend into the cutout area.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        window.attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
      }
      @Suppress("DEPRECATION") window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN)
    } else {
      // Clearing the flag undoes fullscreen set on this window by an earlier configuration.
      @Suppress("DEPRECATION") window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
  }


  private fun configToolBar(
      bar: TopBar?,
      activity: AppCompatActivity,
      config: ToolbarConfig,
      statusBarColor: Int
  ) {
    // With no bar, only the action bar options and the show or hide step below are applied.
    bar?.let {
      bar.setCollapsibleOnScroll(config.collapseOnScroll)
      bar.setTopBarBackground(config.toolbarBackground ?: backgroundDrawable)
      // Any other TopBar subtype gets no toolbar-specific setup.
      when (bar) {
        is CenteredTopBar -> configCenteredToolbar(bar.toolbar, config, activity)
        is SearchTopBar -> configSearchToolbar(bar.toolbar, config, activity)
      }
    }

    activity.supportActionBar?.apply {
      setDisplayUseLogoEnabled(false)
      setDisplayShowTitleEnabled(false)
    }

    if (config.hideToolbar) {
      activity.hideToolbar()
    } else {
      activity.showToolbar()
    }

    if (config.collapseOnScroll) {
      bar?.let {
        // statusBarColor is a color resource id. On EXPANDED the configured color comes back, on
        // COLLAPSED the semi-transparent one is used, and any other state leaves the color
        // unchanged.
        bar.setExpandStateListener { state ->
          val window = activity.window
          when (state) {
            TopBar.STATE.EXPANDED -> setStatusBarColor(window, activity, statusBarColor)
            TopBar.STATE.COLLAPSED -> setStatusBarColor(
                window,
                activity,
                R.color.semiTransparentStatusbar,
            )

            else -> {}
          }
        }
      }
    }
  }

  private fun drawBelowStatusBar(window: Window) {
    // systemUiVisibility is written only when the combined layout flags are not already set.
    @Suppress("DEPRECATION") if (!BitFlagsUtil.isFlagSet(
            window.decorView.systemUiVisibility, FULL_OPEN_STATUSBAR
        )
    ) {
      @Suppress("DEPRECATION") window.decorView.systemUiVisibility =
          BitFlagsUtil.setFlag(
              window.decorView.systemUiVisibility, FULL_OPEN_STATUSBAR
          )
    }
  }

  /**
   * Configures the status bar and, if there is one, the toolbar. The window is laid out below the
   * status bar.
   */
  fun configTopBar(
      bar: TopBar?,
      activity: AppCompatActivity,
      statusbarConfig: StatusbarConfig,
      toolbarConfig: ToolbarConfig,
  ) {
    val window = activity.window
    drawBelowStatusBar(window)
    // The bar is reset before any config is applied, so the later steps start from its reset
    // state.
    bar?.resetTopBar()
    configStatusBar(activity, statusbarConfig)
    // The status bar color is passed along so the collapse listener can restore it when the bar
    // expands again.
    configToolBar(bar, activity, toolbarConfig, statusbarConfig.statusBarColor)
  }

  internal fun setStatusBarColor(
      window: Window,
      activity: Activity,
      @ColorRes color: Int,
  ) {
    // color must be a color resource id; it is resolved against the activity as context.
    window.statusBarColor = ContextCompat.getColor(activity, color)
  }
}
