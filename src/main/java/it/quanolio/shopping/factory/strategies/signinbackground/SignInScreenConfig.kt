/*
 * Describes what a sign-in screen needs: a background, title, subtitle, status icon color, two
 * text colors and the email button's configuration.
 */
package it.quanolio.shopping.factory.strategies.signinbackground

import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt

import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.QuanolioButtonConfig
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig

interface SignInScreenConfig {

    val background: Drawable?

    val title: String?

    val subtitle: String?

    val statusBarIconColor: StatusbarConfig.StatusIconsColor

    /**
     * ColorInt marks these as resolved color values, not resource ids.
     */
    @get:ColorInt
    val actionTextColor: Int

    @get:ColorInt
    val plainTextColor: Int

    val emailButtonConfig: QuanolioButtonConfig
}
