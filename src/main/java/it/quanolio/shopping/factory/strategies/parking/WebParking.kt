/*
 * Parking strategy backed by the organization's parking URL: the button shows only when that URL
 * is non-null, and the URL opens in a Custom Tab.
 */
package it.quanolio.shopping.factory.strategies.parking

import android.app.Activity
import android.net.Uri

import androidx.browser.customtabs.CustomTabsIntent

import it.quanolio.androidsdk.models.Organization
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.shops.UrlRectifier

class WebParking(private val organization: Organization?) : ParkingStrategy {
    override fun shouldDisplayParkingButton() = organization?.parkingUrl != null

    override fun goToParking(activity: Activity) {
        // Returns without doing anything when there is no organization or no URL, which is the
        // same case in which the button is hidden.
        val url = organization?.parkingUrl ?: return
        val builder = CustomTabsIntent.Builder()
        // The Custom Tab toolbar takes the app's alternative background color.
        builder.setToolbarColor(activity.getColor(R.color.alternative_background))
        val intent = builder.build()
        intent.launchUrl(activity, Uri.parse(UrlRectifier.rectify(url)))
    }
}
