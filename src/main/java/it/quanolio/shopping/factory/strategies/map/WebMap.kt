/*
 * Supplies the map as a web page: getMap loads the first stored Organization from Realm and hands
 * its map URL, with a localized title, to a new WebViewFragment. init does no work and the initial
 * zoom is 0.
 */
package it.quanolio.shopping.factory.strategies.map

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import it.quanolio.androidsdk.models.Organization
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.webview.WebViewFragment

class WebMap : MapStrategy {

    override fun getInitialZoom(): Float = 0f

    override fun init(context: Context) = Unit

    override fun getMap(context: Context): Fragment {
        val organization = QuanolioRealm.getRealm()
                .where(Organization::class.java)
                .findFirst()
        val fragment = WebViewFragment()
        val bundle = Bundle()
        // If Realm holds no Organization, the safe call stores a null URL under this key rather
        // than failing here.
        bundle.putString("url_to_load", organization?.mapUrl)
        bundle.putString("web_view_title", context.getString(R.string.map))
        fragment.arguments = bundle
        return fragment
    }
}
