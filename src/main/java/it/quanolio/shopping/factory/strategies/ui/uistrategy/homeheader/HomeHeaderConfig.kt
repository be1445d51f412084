/*
 * Groups the values a UI variant supplies to style the home header: status bar setup, logo
 * placement beside opening hours, an optional background, text colors as color resource ids, and
 * two button styles.
 */
package it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader

import android.graphics.drawable.Drawable

import androidx.annotation.ColorRes

import it.quanolio.shopping.ui.base.topbar.StatusbarConfig

interface HomeHeaderConfig {

    val homeStatusBarConfig: StatusbarConfig
    val openingHoursLogoType: OpeningHoursLogoType
    val homeHeaderBackground: Drawable?
    @get:ColorRes
    val homeHeaderPlainTextColor: Int
    @get:ColorRes
    val homeHeaderActionTextColor: Int
    val homeHeaderButtonsConfig: QuanolioButtonConfig
    val homeHeaderCheckInButtonConfig: QuanolioButtonConfig

}
