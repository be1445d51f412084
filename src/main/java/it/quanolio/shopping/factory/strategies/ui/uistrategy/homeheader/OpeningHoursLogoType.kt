/*
 * Chooses how a logo appears beside opening hours: no logo, or a drawable resource in portrait or
 * landscape form.
 */
package it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader

import androidx.annotation.DrawableRes

sealed class OpeningHoursLogoType {
    object NoLogo: OpeningHoursLogoType()
    data class PortraitLogo(@DrawableRes val logoRes: Int): OpeningHoursLogoType()
    data class LandscapeLogo(@DrawableRes val logoRes: Int): OpeningHoursLogoType()
}
