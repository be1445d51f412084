/*
 * Activity extensions that apply the top-bar configuration objects. Back-button setup is done
 * directly on the action bar and the toolbar, while full top-bar setup is handed to the uiStrategy
 * from AppStrategiesFactory. Plain-function overloads expose the same calls with the activity as
 * an explicit first argument.
 */
package it.quanolio.shopping.ui.base.topbar

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.util.getExhaustive
import it.quanolio.shopping.util.widgets.getTintedDrawable
import it.quanolio.shopping.util.widgets.hideBackButton
import it.quanolio.shopping.util.widgets.showCustomBackButton
import it.quanolio.shopping.util.widgets.showDefaultBackButton
import it.quanolio.shopping.util.widgets.topbar.TopBar

@Suppress("UNREACHABLE_CODE")
fun AppCompatActivity.configToolbarBackButton(toolbar: Toolbar,
                                              backButtonConfig: BackButtonType) {
    // The when is the receiver of a call, so it is an expression, and Kotlin requires a branch for
    // every BackButtonType subclass.
    when (backButtonConfig) {
        BackButtonType.NoBackButton ->
        {
            supportActionBar?.hideBackButton()
            toolbar.setNavigationOnClickListener(null)
        }

        is BackButtonType.DefaultBackButton ->
        {
            supportActionBar?.showDefaultBackButton()
            toolbar.setNavigationOnClickListener(backButtonConfig.clickListener)
        }

        is BackButtonType.CustomBackButton ->
        {
            // If the tinted drawable comes back null, the custom icon is not shown, yet the click
            // listener below is still attached. With no support action bar, only the listener
            // changes.
            QuanolioApplication.getAppContext()
                .getTintedDrawable(backButtonConfig.iconRes, backButtonConfig.iconTintColor)?.let {
                    supportActionBar?.showCustomBackButton(it)
                }
            toolbar.setNavigationOnClickListener(backButtonConfig.clickListener)
        }
    }.getExhaustive()
}

fun AppCompatActivity.configTopBar(bar: TopBar?, statusbarConfig: StatusbarConfig, toolbarConfig: ToolbarConfig) {
    AppStrategiesFactory
        .getInstance()
        .uiStrategy
        .configTopBar(bar, this, statusbarConfig, toolbarConfig)
}

fun AppCompatActivity.hideToolbar() {
    supportActionBar?.hide()
}

fun AppCompatActivity.showToolbar() {
    supportActionBar?.show()
}

fun AppCompatActivity.configTopBar(statusbarConfig: StatusbarConfig, toolbarConfig: ToolbarConfig) {
    configTopBar(null, statusbarConfig, toolbarConfig)
}

/**
 * The same as the extensions above, called with the activity as the first argument.
 */
@JvmName("configTopBarOf")
fun configTopBar(activity: AppCompatActivity, topBar: TopBar?, statusbarConfig: StatusbarConfig, toolbarConfig: ToolbarConfig) {
    activity.configTopBar(topBar, statusbarConfig, toolbarConfig)
}

/**
 * The JvmName is needed because each extension compiles to a static method that takes the activity
 * first, e.g. configTopBar(AppCompatActivity, StatusbarConfig, ToolbarConfig), which is the same
 * JVM signature as these functions.
 */
@JvmName("configTopBarOf")
fun configTopBar(activity: AppCompatActivity, statusbarConfig: StatusbarConfig, toolbarConfig: ToolbarConfig) {
    activity.configTopBar(statusbarConfig, toolbarConfig)
}
