/*
 * Routing for the parking screen: it either finishes the host Activity or replaces the contents of
 * the parking fragment container with a new WebViewFragment for a given url, without adding a back
 * navigation entry.
 */
package it.quanolio.shopping.ui.more.parking

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.webview.WebViewFragment
import it.quanolio.shopping.util.FragmentNavigation

/**
 * Routing of the parking screen
 */
class RolletParkingRouting : BaseRxRouting<Activity>(), RolletParkingContract.Routing {

    /**
     * Close the [Activity] hosting a [WebViewFragment]
     */
    override fun closeActivity() {
        // The safe call does nothing when no Activity is attached.
        relatedContext?.finish()
    }

    /**
     * Reload the [WebViewFragment] inside this Activity with the provided url
     */
    override fun reloadWebViewFragment(url: String?) {
        val fragment: Fragment = WebViewFragment()
        val bundle = Bundle()
        // The url goes into the fragment's arguments under the "url_to_load" key, and a null url
        // is stored as null.
        bundle.putString("url_to_load", url)
        fragment.arguments = bundle

        // relatedContext must be a non-null FragmentActivity here, otherwise the cast throws.
        FragmentNavigation.fragmentReplacementNoBackNavigation(
                relatedContext as FragmentActivity,
                fragment,
                R.id.parking_fragment_container,
                0,
                0
        )
    }
}
