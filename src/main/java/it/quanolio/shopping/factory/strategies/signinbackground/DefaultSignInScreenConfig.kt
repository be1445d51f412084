/*
 * Supplies the default sign-in screen look: a gradient background, white text, light status icons
 * and a white email button, under a welcome title naming the stored organization. Every property
 * is a getter, so each access reads the resources again and, for the title, queries Realm again.
 */
package it.quanolio.shopping.factory.strategies.signinbackground

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import it.quanolio.androidsdk.models.Organization
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.QuanolioButtonConfig
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType

class DefaultSignInScreenConfig : SignInScreenConfig {

    override val background: Drawable?
        get() = ContextCompat.getDrawable(QuanolioApplication.getAppContext(), R.drawable.ab_gradient)

    override val title: String
        get() {
            val context = QuanolioApplication.getAppContext()
            var name: String = context.getString(R.string.app_name)
            // Takes the first stored Organization; when none exists, the title keeps the app name.
            val organization = QuanolioRealm.getRealm().where(Organization::class.java).findFirst()
            if (organization != null) {
                name = organization.name
            }
            // The welcome_title string is used as a format pattern, and the chosen name fills its
            // placeholder.
            return context.getString(R.string.welcome_title).format(name)
        }
    override val subtitle: String
        get() {
            val pointsPlurals = Plural.points(PluralType.NonCounted())
            return QuanolioApplication.getAppContext().getString(R.string.welcome_text).format(pointsPlurals)
        }

    override val statusBarIconColor: StatusbarConfig.StatusIconsColor
        get() = StatusbarConfig.StatusIconsColor.LIGHT

    override val actionTextColor: Int
        get() = ContextCompat.getColor(QuanolioApplication.getAppContext(), R.color.white)

    override val plainTextColor: Int
        get() = ContextCompat.getColor(QuanolioApplication.getAppContext(), R.color.white)

    override val emailButtonConfig: QuanolioButtonConfig
        get() {
            // Builds a new white ColorDrawable on each access. The text color is passed as a
            // resource id, unlike actionTextColor, which is already a resolved color.
            val colorDrawable = ColorDrawable(ContextCompat.getColor(QuanolioApplication.getAppContext(), R.color.white))
            val textColorRes = R.color.action
            return QuanolioButtonConfig(colorDrawable, textColorRes)

        }
}
